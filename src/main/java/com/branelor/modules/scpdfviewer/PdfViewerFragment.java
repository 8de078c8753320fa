/*
 * Shows a PDF document with a page view control, a horizontal thumbnail strip, a pop-up big
 * thumbnail and action-bar text search. onCreate restores the missing-file flag and creates the
 * document holder. onCreateView binds the layout views and calls openDocument, which checks the
 * native library and arguments, initializes PDFNet, adds the view control and opens the file. The
 * thumbnail adapter is attached to the strip at restore if caching had already finished, otherwise
 * after the PreCacheTask that setUserVisibleHint starts once the fragment becomes visible.
 * Thumbnail scroll, touch and page callbacks share the isScrolling and ignorePageChange flags to
 * drive the preview and page changes.
 */
package com.branelor.modules.scpdfviewer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFNet;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.config.ToolManagerBuilder;
import com.soldebex.pdf.controls.FindTextOverlay;
import com.soldebex.pdf.utils.KeyboardUtils;
import com.branelor.AppManager;
import com.branelor.BaseFragment;
import com.branelor.modules.scpdfviewer.tasks.PreCacheTask;
import com.branelor.modules.scpdfviewer.tasks.ThumbnailLoader;

public class PdfViewerFragment extends BaseFragment
        implements ThumbnailAdapter.ThumbnailListener {

    /**
     * Cleared by the static block when loading fails; openDocument, onCreateOptionsMenu and
     * setUserVisibleHint check it so nothing reaches PDFNet without the library.
     */
    private static boolean nativeLibLoaded = true;

    static {
        // the native library is loaded once; if loading fails the viewer shows an error instead
        try {
            // Runs once, when the class is loaded, before any fragment instance exists.
            System.loadLibrary("PDFNetC");
        } catch (UnsatisfiedLinkError e) {
            Log.w("SCPDFViewer", "Could not load native library: " + "lib");
            nativeLibLoaded = false;
        }

    }

    /**
     * Stays null when openDocument returns early, which is why the lifecycle methods check it
     * before use.
     */
    private PDFViewCtrl pdfViewCtrl = null;
    /**
     * Bound in openDocument only after the native library, file and PDFNet checks have passed.
     */
    private ImageView bigThumbnailView = null;
    private ProgressBar bigThumbnailProgress = null;

    //file not found - flag
    //set to true when no pdf file is specified;
    //kept in the saved instance state
    private boolean fileMissing;
    // holds the opened pdf document
    private PdfDocumentHolder pdfSource;

    // frame holding the pdf view, thumbnails and status views
    private FrameLayout pdfFrame;
    //loading spinner
    private View loadingView;
	//layout used in case of error
    private FrameLayout errorLayout;
    //pre-cache progress
    private ProgressBar progressBar;
    /**
     * Show the current and total page counts while pre-caching runs.
     */
    private TextView progressText;
    private TextView progressTotalText;
    //find text in pdf
    private FindTextOverlay findTextOverlay;
    /**
     * Created by createSearchView; the contents menu item clears its query before toggling the
     * strip.
     */
    private SearchView searchView;
    //recyclerview for thumbnails
    private RecyclerView recyclerView;
    /**
     * Horizontal; onThumbnailPageChanged reads its first and last visible positions to decide how
     * far to scroll.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Holds the latest big-thumbnail load; replaced whenever loadThumbnail picks a new page and
     * cancelled in onDestroy.
     */
    private ThumbnailLoader thumbnailTask = null;
    /**
     * Started when the fragment becomes visible, cancelled and dropped when it is hidden or
     * destroyed.
     */
    private PreCacheTask preCacheTask = null;
    /**
     * Built only after the document opens, and set on the strip only once caching is known to be
     * done.
     */
    private ThumbnailAdapter thumbnailAdapter = null;

    /**
     * Per-document folder: a storage path "/data/x" and pdf "docs/a.pdf" give
     * "/data/x/SCPDFViewer/pdfviewer/Thumbnails/docs/a.pdf/".
     */
    private String thumbnailDir = "";

    /**
     * Filled from the "pdffile" argument; an empty value marks the file as missing.
     */
    private String pdfFilePath = "";
    /**
     * From the "nextpage" argument; null or empty removes the next menu item.
     */
    private String nextPageName = null;
    // used only to avoid reloading thumbnail when scrolling through one page
    private int currentThumbnailPage = -1;
    /**
     * Given in dp and overwritten with the DimensionUtils.dpToPx result in openDocument.
     */
    private int thumbWidth = 70;
    private int thumbHeight = 90;
    /**
     * True from a thumbnail scroll start until a page is picked or a touch ends; while true,
     * touches load the big preview.
     */
    private volatile boolean isScrolling = false;
    /**
     * Set at scroll start so the next onThumbnailPageChanged call is dropped once instead of
     * moving the document.
     */
    private volatile boolean ignorePageChange = false;
    //preload all thumbnails into cache before they are shown
    private boolean needsPreCache = true;
    /**
     * Read from the configuration in onCreateView; it picks which execute form loadThumbnail uses.
     */
    private boolean isLandscape = false;


    /**
     * Shows a large preview of the page under the finger while the strip is dragged, cancelling
     * the previous load first so the earlier page's load is stopped before the new one starts.
     */
    private void loadThumbnail(int pageIndex) {

        // Touch events repeat for the same page while dragging; this keeps a single load per page.
        // hideBigThumbnail resets the marker to -1 so the page can load again later.
        if (currentThumbnailPage == pageIndex)
            return;

        if (thumbnailTask != null) {
            thumbnailTask.cancel(true);
            thumbnailTask = null;
        }
        currentThumbnailPage = pageIndex;
        // Clears the old bitmap so the previous page is not shown while the new one loads.
        bigThumbnailView.setImageBitmap(null);
        bigThumbnailView.setVisibility(View.VISIBLE);

        thumbnailTask = new ThumbnailLoader(pdfSource);
        thumbnailTask.setListener(new ThumbnailLoader.ThumbnailLoadListener() {
            @Override
            public void onLoadStart() {
                bigThumbnailProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadComplete(Bitmap bitmap) {
                bigThumbnailView.setImageBitmap(bitmap);
                bigThumbnailProgress.setVisibility(View.GONE);
            }
        });

        // in landscape orientation the size of the big thumbnail view is passed along
        if (!isLandscape) {
            // In portrait only the page index is passed.
            thumbnailTask.execute(pageIndex);
        } else {
            thumbnailTask.execute(pageIndex, bigThumbnailView.getWidth(), bigThumbnailView.getHeight());
        }
    }

    //set up the pdf view and open the document
    private void openDocument(Bundle savedInstanceState) {
        // Checks run in order: native library, restored missing flag, arguments, PDFNet. Each
        // failure returns before any view control is created.
        if (!nativeLibLoaded) {
            showError(getString(ResStrings.scpdfviewer_no_native_libs));
            return;
        }

        // The flag may come from saved state restored in onCreate.
        if (fileMissing) {
	        //skip further processing until it is fixed
	        showError(getString(ResStrings.scpdfviewer_no_pdf_file));
	        return;
	    }
	
	    Bundle arguments = getArguments();
	    String key = "";
	    if (null != arguments) {
	        pdfFilePath = arguments.getString("pdffile", "");
	        key = arguments.getString("soldebexLicenseKey", "");
            nextPageName = arguments.getString("nextpage");
	    }

        // A missing argument bundle also lands here, since pdfFilePath then keeps its empty
        // default.
        if (pdfFilePath.isEmpty()) {
            fileMissing = true;
            showError(getString(ResStrings.scpdfviewer_no_pdf_file));
            return;
        }
        // initPdfNet only logs on failure, so this returns without calling showError.
        if (!initPdfNet(key)) {
            return;
        }

        thumbnailDir = AppManager.getInstance().getStoragePath() +
                "/SCPDFViewer/pdfviewer/Thumbnails/" + pdfFilePath + "/";

        // Conversion happens only while attached to an activity.
        if (getActivity() != null) {
            thumbWidth =
                    DimensionUtils.dpToPx(getActivity(), thumbWidth);
            thumbHeight =
                    DimensionUtils.dpToPx(getActivity(), thumbHeight);
        }

        bigThumbnailView = pdfFrame.findViewById(ResIds.scpdfviewer_big_thumbnail_image_view);
        bigThumbnailProgress = pdfFrame.findViewById(ResIds.scpdfviewer_big_thumbnail_progress);

        pdfViewCtrl = new PDFViewCtrl(getActivity(), null);
        // Index 0 puts the control beneath the other children of the frame, since a FrameLayout
        // draws later children on top.
        pdfFrame.addView(pdfViewCtrl, 0,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        // The overlay must know the control before any search runs.
        findTextOverlay.setPdfViewCtrl(pdfViewCtrl);
        pdfViewCtrl.setToolManager(ToolManagerBuilder.from().build(getActivity(), pdfViewCtrl));
        // One page at a time, matching how a thumbnail pick jumps straight to a page.
        pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
        // Exceptions from these settings are only logged; the document is still opened below.
        try {
            pdfViewCtrl.setHighlightFields(true);
            pdfViewCtrl.setZoomLimits(PDFViewCtrl.ZoomLimitMode.RELATIVE, 1.0, 4.0);
            pdfViewCtrl.setupThumbnails(true, true, true, 400, 20971520L, 0.5);
        } catch (PDFNetException e) {
            Log.e("SCPDFViewer", "ERROR: " + e.getLocalizedMessage(), e);
        }
        // Tapping the page only hides a visible strip; showing it again goes through the contents
        // menu item.
        pdfViewCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView.getVisibility() != View.GONE) {
                    toggleThumbnails();
                }
            }
        });

        // open pdf location
        try {
            // A false return shows the error; an exception also clears the document so the check
            // below sees null.
            if (pdfSource.open(pdfFilePath)) {
                pdfViewCtrl.setDoc(pdfSource.getDoc());
            } else {
                showError(getString(ResStrings.scpdfviewer_no_pdf_file));
            }
        } catch (Exception e) {
            pdfSource.setDoc(null);
            showError(getString(ResStrings.scpdfviewer_no_pdf_file));
        }

        // No adapter is built when the document did not open, so the strip stays empty.
        if (pdfSource.getDoc() != null) {
            thumbnailAdapter = new ThumbnailAdapter(this, pdfSource.getThumbnailMap(),
                    thumbnailDir, Glide.with(this),
                    thumbWidth, thumbHeight, pdfSource);
            // On a fresh start the adapter waits for pre-caching; on restore the page comes back
            // (default 1) and the adapter is attached at once if caching had finished.
            if (savedInstanceState != null) {
                needsPreCache = savedInstanceState.getBoolean("STATE_NEEDS_PRE_CACHE", true);
                int page = savedInstanceState.getInt("STATE_CURRENT_PAGE", 1);
                pdfViewCtrl.setCurrentPage(page);
                if (!needsPreCache) recyclerView.setAdapter(thumbnailAdapter);
            }
        }

    }

    /**
     * Returns false when not attached or when initialization throws; the first attempt uses the
     * license key and a failure retries with an empty key.
     */
    private boolean initPdfNet(String key) {
        if (getActivity() == null) return false;
        try {
            try {
                PDFNet.initialize(getActivity(), PdfNetConfig.pdfnet, key);
            } catch (java.lang.NoSuchMethodError | Exception ex) {
                // If initialization with the license key fails, retry without the key.
                PDFNet.initialize(getActivity(), PdfNetConfig.pdfnet, "");
            }
        } catch (Exception ex) {
            Log.e("SCPDFViewer", "Exception", ex);
            return false;
        }
        return true;
    }

    //show error layout with supplied message
    private void showError(String message) {
        // Hides the loading spinner too, so only the error message remains.
        errorLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        TextView t = errorLayout.findViewById(ResIds.scpdfviewer_error_text_view);
        t.setText(message);
        invalidateOptionsMenu();
    }

    //popup frame containing bigger thumbnail
    private void hideBigThumbnail() {
        // Resetting to -1 lets loadThumbnail load the same page again on the next drag.
        currentThumbnailPage = -1;
        bigThumbnailProgress.setVisibility(View.GONE);
        bigThumbnailView.setVisibility(View.GONE);
    }

    //show or hide the thumbnail strip
    private void toggleThumbnails() {

        // Used by page taps, opening search and the contents menu item.
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

    }

	//create search view - called on create options menu
    public View createSearchView() {
        // create the SearchView in the action bar's themed context
        if (getActivity() == null) return null;
        // Returns null without an activity or support action bar; the caller then leaves the
        // search item without an action view.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) return null;
        Context context = actionBar.getThemedContext();
        searchView = new SearchView(context);
        searchView.setQueryHint(getString(ResStrings.scpdfviewer_controls_search));
        searchView.setQuery("", false);
        // Not focusable so it does not take focus when the menu is built.
        searchView.setFocusable(false);

	    //override the default 'clear' and 'close' methods
        ImageView searchClose = searchView.findViewById(ResIds.search_close_btn);
        // Replaces the default close button: hides the overlay, clears results and query, and
        // drops focus.
        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findTextOverlay.setVisibility(View.GONE);
                findTextOverlay.clearSearch();
                searchView.setQuery("", false);
                searchView.clearFocus();
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                findTextOverlay.setVisibility(View.GONE);
                // Returning false keeps the default collapse behavior.
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening search hides the preview and thumbnail strip so the overlay is visible
                // alone.
                hideBigThumbnail();
                if (recyclerView.getVisibility() != View.GONE) {
                    toggleThumbnails();
                }
                findTextOverlay.setVisibility(View.VISIBLE);
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A query of only spaces counts as empty; a real query keeps the view and results
                // open after focus leaves.
                if (!hasFocus && searchView.getQuery().toString().trim().length() == 0) {
                    searchView.setIconified(true);
                    findTextOverlay.setVisibility(View.GONE);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (searchView != null) {
                    // Hides the keyboard before submitting so results are not covered; returning
                    // true marks the submit as handled.
                    KeyboardUtils.hideSoftKeyboard(getContext(), searchView);
                }
                findTextOverlay.submitQuery(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke is forwarded to the overlay.
                findTextOverlay.setSearchQuery(newText);
                return false;
            }
        });

        return searchView;
    }


    @Override
    public void onThumbnailScrollStart() {
        // Marks dragging so touches load previews, and arms the one-time skip of the next page
        // change.
        isScrolling = true;
        ignorePageChange = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restored here so openDocument, called later from onCreateView, can stop early.
            fileMissing = savedInstanceState.getBoolean("STATE_FILE_IS_MISSING");
        }
        // Created once per fragment instance, before any view exists.
        pdfSource = new PdfDocumentHolder();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Menu items appear only when the viewer can work.
        if (nativeLibLoaded && !fileMissing) {
            inflater.inflate(ResMenus.scpdfviewer_menu, menu);
            // remove link to next page if not defined
            if (nextPageName == null || nextPageName.length() == 0) {
                menu.removeItem(ResIds.scpdfviewer_menu_next);
            }

            MenuItem m = menu.findItem(ResIds.scpdfviewer_menu_search);
            // A null search view leaves the search item with no action view.
            View searchView = createSearchView();
            if (searchView != null) {
                m.setActionView(searchView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(ResLayouts.scpdfviewer_fragment, container, false);

        // Views are bound before openDocument because it and showError use them.
        pdfFrame = view.findViewById(ResIds.scpdfviewer_framelayout);
        // get handle before pdf is open to show errors
        errorLayout = pdfFrame.findViewById(ResIds.scpdfviewer_error_layout);

        findTextOverlay = view.findViewById(ResIds.find_text_view);

        // loading spinner
        loadingView = pdfFrame.findViewById(ResIds.scpdfviewer_loading_view);
        progressBar = pdfFrame.findViewById(ResIds.scpdfviewer_progress_bar);
        progressText = pdfFrame.findViewById(ResIds.scpdfviewer_progress_text);
        progressTotalText = pdfFrame.findViewById(ResIds.scpdfviewer_progress_total_text);

        // thumbnails
        recyclerView = pdfFrame.findViewById(ResIds.scpdfviewer_recycler_view);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Read each time the view is created.
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        openDocument(savedInstanceState);

        return view;
    }

	@Override
    public void onDestroy() {
        // Destroys the control and cancels both tasks; the fields keep their references.
        super.onDestroy();
        // release the pdf view and stop running tasks
        if (pdfViewCtrl!=null) pdfViewCtrl.destroy();
        if (preCacheTask!=null) preCacheTask.cancel(true);
        if (thumbnailTask!=null) thumbnailTask.cancel(true);
    }

    @Override
    public void onThumbnailPageChanged(int page, int totalPages) {
        // A dropped call just consumes the flag in the else branch.
        if (!ignorePageChange) {
            // Adapter positions start at 0 while view control pages start at 1, so position 4
            // opens page 5.
            pdfViewCtrl.setCurrentPage(page + 1);

            // scroll by half of the visible items
            int fv = layoutManager.findFirstVisibleItemPosition();
            int lv = layoutManager.findLastVisibleItemPosition();
            // tv is how far to jump, half the visible span once the last visible index passes 4,
            // else 2. With fv=3 and lv=9, tv=3, so touching page 8 or 9 scrolls to page+3, capped
            // at the last position, totalPages - 1.
            int tv = (lv > 4) ? (lv - fv) / 2 : 2;

            // keep last and first column visible
            if (page == lv - 1 || page == lv) {
                int nfv = page + tv;
                if (nfv < totalPages) {
                    layoutManager.scrollToPosition(nfv);
                } else {
                    layoutManager.scrollToPosition(totalPages - 1);
                }
            } else if (page == fv || page == fv + 1) {
                int nfv = page - tv;
                if (nfv >= 0) {
                    layoutManager.scrollToPosition(nfv);
                } else {
                    layoutManager.scrollToPosition(0);
                }
            }
            // Picking a page ends the drag and hides the preview.
            isScrolling = false;
            hideBigThumbnail();
        } else {
            ignorePageChange = false;
        }
    }

    @Override
    public void onThumbnailTouch(View view, MotionEvent motionEvent, int position) {
        //hide big thumb if 'move up' motion
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            isScrolling = false;
            hideBigThumbnail();
        }
        // Any other touch while dragging previews the touched position.
        if (isScrolling) {
            loadThumbnail(position);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // free cached pdf images
        if (null != pdfViewCtrl) {
            // Frees the control's cached images; nothing to do before the control exists.
            pdfViewCtrl.purgeMemory();
        }
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    // Handle item selection
        int itemId = item.getItemId();

        // Any menu action first hides the big preview.
        hideBigThumbnail();
	    if (itemId == ResIds.scpdfviewer_menu_contents) {
            //clear search
            searchView.setQuery("", false);
            searchView.clearFocus();
            toggleThumbnails();
            return true;
        } else if (itemId == ResIds.scpdfviewer_menu_next) {
            // Hands nextPageName to AppManager to open the next page.
            AppManager.getInstance().openPage(nextPageName, this);
            return true;
        } else if (itemId == ResIds.action_match_case) {
            // Flips the checkbox, applies it to the overlay and restarts the search so the current
            // query runs with the new option.
            boolean checked = !item.isChecked();
            findTextOverlay.setSearchMatchCase(checked);
            findTextOverlay.restartSearch();
            item.setChecked(checked);
            return true;
        } else if (itemId == ResIds.action_whole_word) {
            boolean checked = !item.isChecked();
            findTextOverlay.setSearchWholeWord(checked);
            findTextOverlay.restartSearch();
            item.setChecked(checked);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume are forwarded only once the control exists.
		if (null!= pdfViewCtrl) {
			pdfViewCtrl.pause();
		}
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        
        // Drives pre-caching: hiding cancels and drops the task, showing starts one only while
        // caching is still needed and the document is open.
        if (!nativeLibLoaded) {
            return;
        }
        if (fileMissing) {
            return;
        }
	    if (!isVisibleToUser) {
            if (null != preCacheTask) {
                preCacheTask.cancel(true);
                preCacheTask = null;
            }

	        return;
        }
        
        //handle here only to avoid unnecessary processing
        if (!needsPreCache) {
            return;
        }
        
        //see if there is something to precache
        if (null != pdfSource.getDoc()) {
	        //cache data
	        Activity activity = getActivity();
	        if (activity != null) {
		        // One preferences file per document: "docs/a.pdf" gives
		        // "com.branelor.modules.scpdfviewer.PdfViewerFragment.docs_a.pdf".
		        String prefsKey = PdfViewerFragment.class.getName() + "." +
                        pdfFilePath.replace('/', '_');

                SharedPreferences prefs = activity.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);
		        preCacheTask = new PreCacheTask(pdfSource,
                        thumbnailDir,
                        pdfFilePath,
                        prefs,
                        thumbWidth, thumbHeight);
		        preCacheTask.setListener(new PreCacheTask.PreCacheListener() {
                    @Override
                    public void onPreCacheStart() {
                        // Hides the page and shows the spinner while pages are cached.
                        if (null != pdfViewCtrl) pdfViewCtrl.setVisibility(View.INVISIBLE);
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPreCacheComplete(boolean isCacheComplete) {
                        // The adapter is attached even when caching is incomplete, but
                        // needsPreCache then stays true and the next visibility starts another
                        // task.
                        if (isCacheComplete) needsPreCache = false;
                        if (null != pdfViewCtrl) pdfViewCtrl.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        recyclerView.setAdapter(thumbnailAdapter);
                    }

                    @Override
                    public void onPreCacheFailed() {
                        // On failure the view returns but the adapter is not attached and
                        // needsPreCache stays true.
                        if (null != pdfViewCtrl) pdfViewCtrl.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPreCacheProgress(Integer... ints) {
                        // The first value is the cached count; with 12 of 40 pages the bar shows
                        // 12/40 and the texts read "12" and "40".
                        int progress = ints[0];
                        int max = pdfSource.getPageCount();
                        progressBar.setMax(max);
                        progressBar.setProgress(progress);
                        progressText.setText(String.valueOf(progress));
                        progressTotalText.setText(String.valueOf(max));
                    }
                });
		        // The thread pool executor runs this alongside other tasks instead of queuing on
		        // the default serial executor; the page count is the task argument.
		        preCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        pdfSource.getPageCount());
	        }
        }
    }

    @Override
	public void onResume() {
		super.onResume();
		if (null!= pdfViewCtrl) {
			pdfViewCtrl.resume();
		}
	}
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing is saved when openDocument stopped early, so fileMissing then defaults to false
        // on recreation and the arguments are checked again.
        if (null != pdfViewCtrl) {
            outState.putInt("STATE_CURRENT_PAGE", pdfViewCtrl.getCurrentPage());
            outState.putBoolean("STATE_NEEDS_PRE_CACHE", needsPreCache);
            outState.putBoolean("STATE_FILE_IS_MISSING", fileMissing);
        }
        super.onSaveInstanceState(outState);
    }
}
