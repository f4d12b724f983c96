/*
 * Runs the label editor screen. It connects an EditorLayout canvas to two rulers, a paged tool
 * grid, an editing toolbar, an expand panel and a card-style preview. Results from picked images,
 * icons, typefaces, scans, OCR text, spreadsheets, label settings and print settings all come back
 * through onActivityResult and are applied to the canvas there. onCreate builds the views in a
 * fixed order, and initData then loads either a new label described by a LabelProperty extra or a
 * stored template by id. mLabelProperty and mEditor.id are the shared state that setDimen, the
 * title, saving and printing all read. Printing runs as a chain: Bluetooth on, location
 * permission, printer connected, print settings screen, cover and paper checks, and finally a
 * PrintService run.
 */
package com.project.aimotech.m110.editor;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.project.aimotech.basiclib.constant.RequestCode;
import com.project.aimotech.basiclib.entity.LabelProperty;
import com.project.aimotech.basiclib.excel.ExcelParser;
import com.project.aimotech.basiclib.loader.TypefaceLoader;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.BitmapUtil;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basicres.dialog.AlertDialog;
import com.project.aimotech.basicres.dialog.AskSaveDialog;
import com.project.aimotech.basicres.dialog.ConfirmDialog;
import com.project.aimotech.basicres.dialog.CreateDialog;
import com.project.aimotech.basicres.dialog.InputDialog;
import com.project.aimotech.basicres.dialog.LoadingDialog;
import com.project.aimotech.basicres.dialog.MessageDialog;
import com.project.aimotech.basicres.dialog.PrintDialog;
import com.project.aimotech.basicres.dialog.SaveDialog;
import com.project.aimotech.basicres.widget.PageIndicator;
import com.project.aimotech.basicres.widget.RulerIndicator;
import com.project.aimotech.basicres.widget.layoutmanager.PagerGridLayoutManager;
import com.project.aimotech.basicres.widget.layoutmanager.PagerGridSnapHelper;
import com.project.aimotech.bluetooth.BluetoothKit;
import com.project.aimotech.editor.custom.QiScrollView;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.editor.layout.EditorLayout;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.util.BaiduOCR;
import com.project.aimotech.m110.common.widget.ConnectStatePopup;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.editor.adapter.ToolGridAdapter;
import com.project.aimotech.m110.editor.expand.ExpandLayout;
import com.project.aimotech.m110.editor.expand.ExpandManager;
import com.project.aimotech.m110.editor.loader.Saver;
import com.project.aimotech.m110.editor.loader.Templet;
import com.project.aimotech.m110.editor.loader.TempletLoader;
import com.project.aimotech.m110.editor.preview.CardPagerAdapter;
import com.project.aimotech.m110.editor.preview.ShadowTransformer;
import com.project.aimotech.m110.main.NewLabelActivity;
import com.project.aimotech.m110.resource.icon.IconManageActivity;
import com.project.aimotech.m110.resource.typeface.TypefaceManageActivity;
import com.project.aimotech.m110.scanner.ResultActivity;
import com.project.aimotech.m110.scanner.ScannerActivity;
import com.project.aimotech.m110.setting.printer.PrinterListActivity;
import com.project.aimotech.printer.PrinterKit;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * Extends StateActivity, which supplies what the code below uses: mTvTitle, initToolBar,
 * addRightIcon, getTitles, PERMISSION_LOCATION, and a requestPermissions that takes a rationale
 * string and reports grants to onPermissionsGranted.
 */
public class EditorActivity extends StateActivity
{
    /**
     * Intent extra key for the stored template's id, read as a long. When the extra is absent it
     * reads as 0, and initData treats that as a new label.
     */
    public static final String KEY_TEMPLET_ID = "TEMPLET_PATH";

    /**
     * Wraps the vertical ruler so it can be scrolled by hand in step with the canvas; see the
     * scroll listener in initEditor.
     */
    private ScrollView mSlRulerVer;
    private RulerIndicator mRulerHor;
    private RulerIndicator mRulerVer;

    /**
     * Scroll container around the canvas. It also draws the label background, set from a local
     * path or a downloaded file.
     */
    private QiScrollView mQslEditor;
    /**
     * The label canvas. It is package-private rather than private, so other classes in this
     * package can reach it.
     */
    EditorLayout mEditor;

    private ConstraintLayout mClToolGrid;
    private RecyclerView mRvToolGrid;
    /**
     * Anonymous subclass built in initToolGrid; its onItemClick adds elements to the canvas or
     * starts the screens that add them.
     */
    private ToolGridAdapter mAdapterToolGrid;

    private PageIndicator mPageIndicator;

    private ConstraintLayout mClNavbar;
    private ImageView mIvCtrl;

    private ExpandLayout mExpandLayout;

    private ScrollView mSlEditList;
    private ImageView mIvRightButton;
    private TextView mTvPrint;
    /**
     * True while the edit list beside the canvas is shown. The toggle icon shows the hide image
     * while the list is visible and the show image while it is gone.
     */
    private boolean mIsListShow = true;

    /**
     * Holds the preview layout until the first preview is shown; mViewPreivew stays null until
     * then, and onBackPressed relies on that null check.
     */
    private ViewStub mViewStub;
    private View mViewPreivew;
    private ViewPager mViewPager;

    /**
     * Size, name, paper type, direction and background path of the label being edited. It is set
     * from the intent for a new label, from the loaded template, or from the label property
     * screen, and it is read by the title, saving and printing.
     */
    private LabelProperty mLabelProperty;

    /**
     * True when the loaded template was marked as downloaded. Its only use is to choose which
     * print analytics events are sent.
     */
    private boolean mIsTemplet;

    /**
     * Created once and kept, so onStop removes the same instance that onStart added.
     */
    private PrinterKit.ConnectStateListener mConnectStateListener;

    /**
     * initView has to run before the other init calls, because they use the fields it fills.
     * initToolBar runs right after setContentView because it looks up views in the inflated
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity);
        initToolBar();

        initView();
        initEditorList();
        initEditor();
        initPager();
        initToolGrid();
        initNavbar();
        initExpand();

        initData();

        initViewStub();

        // Sets up the OCR helper when the screen is created, before the user can pick the OCR tool
        // from the grid.
        BaiduOCR.init(this);
    }

    /**
     * Registers the printer connection listener while the screen is visible. Only a disconnect
     * produces UI: a popup posted with runOnUiThread, so it is built on the UI thread whichever
     * thread calls back.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        if (mConnectStateListener == null)
        {
            mConnectStateListener = new PrinterKit.ConnectStateListener()
            {
                @Override
                public void onDisconnected()
                {
                    runOnUiThread(() -> new ConnectStatePopup(EditorActivity.this).showState(ConnectStatePopup.CONNECT_STATE_DISCONNECTED));
                }

                @Override
                public void onConnectFailed()
                {

                }

                @Override
                public void onConnected()
                {

                }
            };
        }

        PrinterKit.addConnectStateListener(mConnectStateListener);
    }

    /**
     * Unregisters to match onStart, so a stopped editor shows no disconnect popup.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        if (mConnectStateListener != null)
        {
            PrinterKit.removeConnectStateListener(mConnectStateListener);
        }
    }

    /**
     * Re-pins the navbar on every resume (see initPosition) and resumes analytics session
     * tracking, which pairs with the call in onPause.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        initPosition();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Releases the expand panel and clears the loaded typefaces once the activity is torn down.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mExpandLayout.destory();
        TypefaceLoader.clear();
    }

    private void initView()
    {
        mSlRulerVer = findViewById(R.id.sl_ruler_ver);
        mRulerHor = findViewById(R.id.ruler_hor);
        mRulerVer = findViewById(R.id.ruler_ver);

        mQslEditor = findViewById(R.id.qsl_editor);
        mEditor = findViewById(R.id.editor);

        mClToolGrid = findViewById(R.id.cl_toolgrid);
        mRvToolGrid = findViewById(R.id.rv_toolgrid);
        mPageIndicator = findViewById(R.id.page_indicator);

        mClNavbar = findViewById(R.id.cl_navbar);
        mIvCtrl = findViewById(R.id.iv_ctrl);

        mExpandLayout = findViewById(R.id.expand_layout);
    }

    /**
     * Changes the navbar from bottom-anchored to top-anchored at its current place. Its laid-out
     * top becomes a top margin to the parent, so later changes in the parent's height no longer
     * move it.
     */
    private void initPosition()
    {
        // Posted so that getTop() is read after layout; before the first layout pass it would
        // still be 0.
        mClNavbar.post(() ->
        {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mClNavbar.getLayoutParams();
            params.topMargin = mClNavbar.getTop();
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            mClNavbar.setLayoutParams(params);
        });
    }

    /**
     * Hands the toolbar buttons to the canvas through its delegate setters. Align and move also
     * get their own click listeners, which open the matching panel in the expand layout.
     */
    private void initEditorList()
    {
        mEditor.setDelegateRemove(findViewById(R.id.iv_remove));
        mEditor.setDelegateZoomIn(findViewById(R.id.iv_zoomin));
        mEditor.setDelegateZoomOut(findViewById(R.id.iv_zoomout));
        mEditor.setDelegateSelectMode(findViewById(R.id.iv_mode));
        mEditor.setDelegateUndo(findViewById(R.id.iv_undo));
        mEditor.setDelegateRedo(findViewById(R.id.iv_redo));
        mEditor.setDelegateRotate(findViewById(R.id.iv_rotate));
        mEditor.setDelegateLock(findViewById(R.id.iv_lock));
        ImageView ivAlign = findViewById(R.id.iv_align);
        ivAlign.setOnClickListener(v -> mExpandLayout.openAlign());
        mEditor.setDelegateAlign(ivAlign);

        ImageView ivMove = findViewById(R.id.iv_move);
        ivMove.setOnClickListener(v -> mExpandLayout.openMove());
        mEditor.setDelegateMove(ivMove);

        mEditor.setDelegateCopy(findViewById(R.id.iv_copy));
    }

    /**
     * Connects canvas events to the expand panel: text edits refresh its content, size changes
     * update its size index, a tap on an element goes to clickEvent with the double-click flag,
     * and removing an element hides the panel.
     */
    private void initEditor()
    {
        mEditor.setGlobalListener(new EditorLayout.GlobalListener()
        {
            @Override
            public void onTextChange()
            {
                mExpandLayout.setContent();
            }

            @Override
            public void onTextSizeChange(int size)
            {
                mExpandLayout.setTextSizeIndex(size);
            }

            @Override
            public void onClick(DragView dragView, boolean isDoubleClick)
            {
                mExpandLayout.clickEvent(dragView, isDoubleClick);
            }

            @Override
            public void onRemove()
            {
                mExpandLayout.getManager().hideExpand();
            }
        });

        // keep the vertical ruler in step with the editor's vertical scrolling
        mQslEditor.setScrollListener((dx, dy) -> mSlRulerVer.scrollBy(0, (int) dy));

        // A tap on the canvas itself, rather than on an element, closes the panel and clears the
        // selection.
        mEditor.setOnClickListener(v ->
        {
            mExpandLayout.getManager().hideExpand();
            mEditor.clearSelected(null);
        });
    }

    /**
     * Gives the canvas its page bar, first and last buttons, page indicator and flip buttons. It
     * also makes the page bar follow the expand panel: when the panel opens, the bar is pinned to
     * the parent bottom with no margin; when the panel closes, the bar sits 15 dp above the tool
     * grid.
     */
    private void initPager()
    {
        mEditor.addPager(findViewById(R.id.cl_page), findViewById(R.id.btn_first), findViewById(R.id.btn_last));
        mEditor.addPagerIndicator(findViewById(R.id.tv_indicator));
        mEditor.setFlip(findViewById(R.id.btn_prev), findViewById(R.id.btn_next));

        mExpandLayout.getManager().setExpandChangeListener(new ExpandManager.ExpandChangeListener()
        {
            @Override
            public void onOpen()
            {
                ConstraintLayout layout = findViewById(R.id.cl_page);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                params.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                params.bottomMargin = 0;
                // The params object is changed in place, so requestLayout is enough to apply the
                // new constraints.
                layout.requestLayout();
            }

            @Override
            public void onClose()
            {
                ConstraintLayout layout = findViewById(R.id.cl_page);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
                params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                params.bottomToTop = R.id.cl_toolgrid;
                params.bottomMargin = ScreenUtil.dp2px(15);
                layout.setLayoutParams(params);
            }
        });
    }

    /**
     * Builds the add-element grid. Text, barcode, QR code, grid, line, figure and time are added
     * at once with default content and opened in the panel. Icon, image, scanner and OCR first go
     * to another screen or a permission request, and their result comes back through
     * onActivityResult or onPermissionsGranted.
     */
    private void initToolGrid()
    {
        mAdapterToolGrid = new ToolGridAdapter(this, EditorModel.getToolList())
        {
            @Override
            public void onItemClick(int position)
            {
                // Disables the adapter on each tap and turns it back on 500 ms later. The delayed
                // post goes through the grid view, so the re-enable also runs on the UI thread.
                mAdapterToolGrid.setEnable(false);
                mRvToolGrid.postDelayed(() -> mAdapterToolGrid.setEnable(true), 500);
                switch (position)
                {
                    case EditorModel.INDEX_TEXT:
                        DragView dropTextView = mEditor.addText(getResources().getString(R.string.text_default));
                        mExpandLayout.clickEvent(dropTextView, true);
                        break;
                    case EditorModel.INDEX_BARCODE:
                        DragView dropBarcodeView = mEditor.addBarcode(getResources().getString(R.string.code_default));
                        mExpandLayout.clickEvent(dropBarcodeView, true);
                        break;
                    case EditorModel.INDEX_QRCODE:
                        DragView dropQrcodeView = mEditor.addQrcode(getResources().getString(R.string.text_default));
                        mExpandLayout.clickEvent(dropQrcodeView, true);
                        break;
                    case EditorModel.INDEX_ICON:
                        startActivityForResult(new Intent(EditorActivity.this, IconManageActivity.class), RequestCode.REQUEST_CODE_ICON_PICKER);
                        break;
                    case EditorModel.INDEX_GRID:
                        DragView dropView = mEditor.addGrid();
                        mExpandLayout.clickEvent(dropView, true);
                        break;
                    case EditorModel.INDEX_IMAGE:
                        // Asks for storage permission first. Once it is granted,
                        // onPermissionsGranted opens the image picker, limited to one file.
                        String[] galleryPermissions = new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(RequestCode.REQUEST_CODE_PERMISSION_WRITE, galleryPermissions, R.string.permission_write);
                        break;
                    case EditorModel.INDEX_LINE:
                        mExpandLayout.clickEvent(mEditor.addLine(), true);
                        break;
                    case EditorModel.INDEX_FIGURE:
                        mExpandLayout.clickEvent(mEditor.addFigure(), true);
                        break;
                    case EditorModel.INDEX_TIME:
                        mExpandLayout.clickEvent(mEditor.addTime(), true);
                        break;
                    case EditorModel.INDEX_SCANNER:
                        // Scanner and OCR both need the camera permission. They are told apart
                        // only by request code when the grant comes back.
                        requestPermissions(RequestCode.REQUEST_CODE_PERMISSION_CAMERA, new String[]{Manifest.permission.CAMERA}, R.string.permission_camera);
                        break;
                    case EditorModel.INDEX_OCR:
                        requestPermissions(RequestCode.REQUEST_CODE_PERMISSION_CAMERA_OCR, new String[]{Manifest.permission.CAMERA}, R.string.permission_camera);
                        break;
                }
            }
        };

        PagerGridLayoutManager advancedGridLayoutManager = new PagerGridLayoutManager(2, 5, 1);
        // The page listener keeps the dot indicator's count and selection in step with the grid's
        // pages.
        advancedGridLayoutManager.setPageListener(new PagerGridLayoutManager.PageListener()
        {
            @Override
            public void onPageSizeChanged(int i)
            {
                mPageIndicator.setPageSize(i);
            }

            @Override
            public void onPageSelect(int i)
            {
                mPageIndicator.setSelectedPage(i);
            }
        });
        mRvToolGrid.setLayoutManager(advancedGridLayoutManager);
        mRvToolGrid.setAdapter(mAdapterToolGrid);

        PagerGridSnapHelper pagerGridSnapHelper = new PagerGridSnapHelper();
        pagerGridSnapHelper.attachToRecyclerView(mRvToolGrid);
    }

    /**
     * Sets up the bottom bar: the control icon slides the tool grid in and out, and the bar also
     * holds the settings, save, preview and print actions.
     */
    private void initNavbar()
    {
        mIvCtrl.setOnClickListener(v ->
        {
            // Clicks on the control are blocked for the 200 ms the slide takes. They are
            // re-enabled in the same delayed post that ends the slide, so a second tap cannot
            // start another animation midway.
            mIvCtrl.setClickable(false);

            // Selected means the grid is hidden. Showing makes the grid visible first so the slide
            // up from its full height is drawn. Hiding slides it down and sets GONE only after 200
            // ms, because a GONE view would not draw the animation.
            if (mIvCtrl.isSelected())
            {
                mIvCtrl.setSelected(false);

                mClToolGrid.setVisibility(View.VISIBLE);
                TranslateAnimation animShow = new TranslateAnimation(0, 0, mClToolGrid.getHeight(), 0);
                animShow.setDuration(200);
                mClToolGrid.startAnimation(animShow);

                mClToolGrid.postDelayed(() -> mIvCtrl.setClickable(true), 200);
            }
            else
            {
                TranslateAnimation animHide = new TranslateAnimation(0, 0, 0, mClToolGrid.getHeight());
                animHide.setDuration(200);
                mClToolGrid.startAnimation(animHide);
                mIvCtrl.setSelected(true);

                mClToolGrid.postDelayed(() ->
                {
                    mClToolGrid.setVisibility(View.GONE);
                    mIvCtrl.setClickable(true);
                }, 200);
            }
        });

        // Opens the label property screen with the current properties; the edited ones return
        // under REQUEST_CODE_LABEL_PROPERTY.
        findViewById(R.id.tv_setting).setOnClickListener(v ->
        {
            Intent intent = new Intent(this, NewLabelActivity.class);
            intent.putExtra("LabelProperty", mLabelProperty);
            startActivityForResult(intent, RequestCode.REQUEST_CODE_LABEL_PROPERTY);
        });

        findViewById(R.id.tv_save).setOnClickListener(v ->
        {
            // Saving is refused with a toast while the canvas has no child views.
            if (mEditor.getChildCount() == 0)
            {
                ToastUtil.toastCenter(this, R.string.tip_editor_empty);
            }
            else
            {
                SaveDialog saveDialog = new SaveDialog(this);
                saveDialog.setSaveListener(isSaveAs ->
                {
                    // Save as asks for a name, retitles the label and gives the canvas a new id
                    // from the current time before saving, so the label is stored under a fresh id
                    // rather than the current one.
                    if (isSaveAs)
                    {
                        saveAs(name ->
                        {
                            mLabelProperty.name = name;
                            // The title format is (width*height)name. For example, width 40,
                            // height 30 and name Tag give (40*30)Tag.
                            setTitle("(" + mLabelProperty.width + "*" + mLabelProperty.height + ")" + name);

                            mEditor.id = System.currentTimeMillis();
                            save();
                        });
                    }
                    else
                    {
                        save();
                    }
                });
                saveDialog.show();
            }
        });

        // Shows the preview over the editor. The selection is cleared first, the stub is inflated
        // only on the first preview, the list icon gives way to the print text, and the title
        // changes.
        findViewById(R.id.tv_preview).setOnClickListener(v ->
        {
            mEditor.clearSelected(null);
            if (mViewPreivew == null)
            {
                mViewPreivew = mViewStub.inflate();
            }
            mViewStub.setVisibility(View.VISIBLE);
            mIvRightButton.setVisibility(View.INVISIBLE);
            mTvPrint.setVisibility(View.VISIBLE);
            mTvTitle.setText(R.string.preview);

            mViewPager = findViewById(R.id.viewPager);
            CardPagerAdapter cardAdapter = new CardPagerAdapter()
            {
                // Each card is rendered by switching the canvas to that page and capturing the
                // canvas as a bitmap. Building cards therefore moves the canvas's page, and both
                // print-from-preview and back call resetPageNum to undo that.
                @Override
                public Bitmap getPage(int page)
                {
                    mEditor.setPageNum(page);
                    return BitmapUtil.getBitmap(mEditor);
                }
            };
            // Caps the preview at 200 cards: a 350-page label gives 200 cards, and a 12-page label
            // gives 12.
            cardAdapter.setPage(mEditor.getPageCount() <= 200 ? mEditor.getPageCount() : 200);
            cardAdapter.setBackground(mQslEditor.getBackgroundPath());

            ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mViewPager, cardAdapter);

            mViewPager.setAdapter(cardAdapter);
            // The preview opens on the page the canvas is currently showing.
            mViewPager.setCurrentItem(mEditor.currentPage());
            mViewPager.setPageTransformer(false, mCardShadowTransformer);
            mViewPager.setOffscreenPageLimit(0);
        });

        // Print chain. An empty canvas stops here with a toast. With Bluetooth on, the coarse
        // location permission is requested, and its grant leads to requestPrint. With Bluetooth
        // off, the system enable dialog is shown, and a positive result asks for the same
        // permission.
        findViewById(R.id.tv_print).setOnClickListener(v ->
        {
            if (mEditor.isEmpty())
            {
                ToastUtil.toastCenter(this, R.string.tip_editor_empty);
            }
            else
            {
                if (BluetoothKit.isBluetoothEnable())
                {
                    requestPermissions(PERMISSION_LOCATION, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, R.string.permission_location);
                }
                else
                {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), RequestCode.REQUEST_CODE_BLUETOOTH);
                }
            }
        });
    }

    /**
     * Links the expand panel to the canvas and gives its manager this activity and the content
     * view. The content view is made focusable, including in touch mode, before it is bound.
     */
    private void initExpand()
    {
        mExpandLayout.setEditor(mEditor);
        mExpandLayout.getManager().bindActivity(this);

        View view = findViewById(R.id.cl_content_view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mExpandLayout.getManager().bindActivity(this);
        mExpandLayout.getManager().bindContentView(view);
    }

    /**
     * Chooses between a new label and a stored template by the id extra, which reads as 0 when it
     * is absent.
     */
    private void initData()
    {
        Intent intent = getIntent();
        long templetId = intent.getLongExtra(KEY_TEMPLET_ID, 0);

        if (templetId == 0) //添加新模板
        {
            // A new label comes with its properties in the LabelProperty extra; setDimen, the
            // title and the background read them straight away.
            mLabelProperty = (LabelProperty) intent.getSerializableExtra("LabelProperty");

            setDimen(mLabelProperty.width, mLabelProperty.height);
            setTitle("(" + mLabelProperty.width + "*" + mLabelProperty.height + ")" + mLabelProperty.name);

            mQslEditor.setBackground(mLabelProperty.path);
        }
        else //打开模板
        {
            // The template loads asynchronously behind a loading dialog, and each piece of UI work
            // in the callbacks is posted with runOnUiThread.
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R.string.analyzing);
            loadingDialog.show();

            TempletLoader templetLoader = new TempletLoader(mEditor);
            templetLoader.loader(templetId, new TempletLoader.LoadCompleteListener()
            {
                // Called when the template's page data has been read. It rebuilds mLabelProperty
                // from the template fields and adopts the template's id, so a plain save
                // afterwards uses that same id.
                @Override
                public void onLoadPageComplete(Templet templet)
                {
                    mIsTemplet = templet.isDownload;

                    mLabelProperty = new LabelProperty();
                    mLabelProperty.width = templet.width;
                    mLabelProperty.height = templet.height;
                    mLabelProperty.paperType = templet.paperType;
                    mLabelProperty.direction = templet.degree;
                    mLabelProperty.name = templet.name;
                    mLabelProperty.path = templet.bgPath;
                    mEditor.id = templet.id;

                    runOnUiThread(() ->
                    {
                        setDimen(templet.width, templet.height);
                        setTitle("(" + templet.width + "*" + templet.height + ")" + templet.name);
                    });

                    // A background path containing http is first downloaded to the template's
                    // background file and applied once the file path arrives. Any other non-null
                    // path is applied directly. A failed download leaves the canvas without a
                    // background.
                    if (templet.bgPath != null)
                    {
                        if (templet.bgPath.contains("http"))
                        {
                            GlideUtil.download(templet.bgPath, FileManager.getTempletBgFile(templetId), new GlideUtil.DownloadStateChangeListener()
                            {
                                @Override
                                public void onComplete(String path)
                                {
                                    runOnUiThread(() -> mQslEditor.setBackground(path));
                                }

                                @Override
                                public void onException(Throwable e)
                                {

                                }
                            });
                        }
                        else
                        {
                            runOnUiThread(() ->
                            {
                                mQslEditor.setBackground(templet.bgPath);
                            });
                        }
                    }
                }

                // Dismisses the loader and has the canvas recheck its pages once all the content
                // is in.
                @Override
                public void onLoadComplete(boolean isDownload)
                {
                    runOnUiThread(() ->
                    {
                        loadingDialog.dismiss();
                        mEditor.checkPager();
                    });
                }

                // On a load error the canvas gets a new time-based id, so a later save goes under
                // that id.
                @Override
                public void onLoadPageError()
                {
                    runOnUiThread(() ->
                    {
                        loadingDialog.dismiss();
                        mEditor.id = System.currentTimeMillis();
                    });
                }
            });
        }
    }

    /**
     * Only looks up the stub here; inflating it waits for the first preview.
     */
    private void initViewStub()
    {
        mViewStub = findViewById(R.id.vs_preview);
    }

    /**
     * Adds two right-hand toolbar items: the list toggle, shown while editing, and the print text,
     * shown only during preview.
     */
    @Override
    protected void initToolBar()
    {
        super.initToolBar();

        mSlEditList = findViewById(R.id.sl_editlist);

        mIvRightButton = new ImageView(this);
        mIvRightButton.setImageResource(R.mipmap.editor_list_icon_hide);
        mIvRightButton.setOnClickListener(v ->
        {
            mIsListShow = !mIsListShow;
            if (mIsListShow)
            {
                mIvRightButton.setImageResource(R.mipmap.editor_list_icon_hide);
                mSlEditList.setVisibility(View.VISIBLE);
            }
            else
            {
                mIvRightButton.setImageResource(R.mipmap.editor_list_icon_show);
                mSlEditList.setVisibility(View.GONE);
            }
        });
        addRightIcon(mIvRightButton);

        mTvPrint = new TextView(this);
        mTvPrint.setText(R.string.print);
        mTvPrint.setTextSize(14);
        mTvPrint.setTextColor(getResources().getColor(R.color.theme_text_accent));
        mTvPrint.setVisibility(View.GONE);
        // Print from preview first leaves the preview, restoring the canvas page, the icons and
        // the title. It then goes straight to requestPrint, without the Bluetooth and permission
        // steps of the bottom print button.
        mTvPrint.setOnClickListener(v ->
        {
            mEditor.resetPageNum();
            mViewStub.setVisibility(View.GONE);
            mIvRightButton.setVisibility(View.VISIBLE);
            mTvPrint.setVisibility(View.GONE);
            mTvTitle.setText("(" + mLabelProperty.width + "*" + mLabelProperty.height + ")" + mLabelProperty.name);
            requestPrint();
        });
        addRightIcon(mTvPrint);
    }

    /**
     * Sizes the canvas to the label and fits it to the screen width minus 28 dp of padding. Width
     * and height are millimetres, turned into printer dots by PrinterKit.mm2dot. The canvas scale
     * is the available width over the width in dots, while the rulers get the available width over
     * the width in millimetres.
     */
    private void setDimen(int width, int height)
    {
        float padding = ScreenUtil.dp2px(28);
        float screenWidth = ScreenUtil.getScreenWidth();

        // Example: a 1080 px screen with 84 px of padding (28 dp at 3x) and a 50 mm label gives a
        // ruler scale of 996 / 50 = 19.92 px per mm. If mm2dot(50) were 400, the canvas scale
        // would be 996 / 400 = 2.49.
        float scale = (screenWidth - padding) / width;

        ViewGroup.LayoutParams params = mEditor.getLayoutParams();
        float originLength = PrinterKit.mm2dot(width);
        params.width = PrinterKit.mm2dot(width);
        params.height = PrinterKit.mm2dot(height);
        mEditor.setScale((screenWidth - padding) / originLength);
        mEditor.setLayoutParams(params);

        // Both rulers use the same width-based scale, so millimetres on the vertical ruler are
        // spaced like those on the horizontal one.
        mRulerHor.setLength(width, scale);
        mRulerVer.setLength(height, scale);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled child screen is ignored whatever its
        // request code.
        if (resultCode != RESULT_OK) return;

        switch (requestCode)
        {
            // The picker allows one file, so only the first path is used, and the new image is
            // opened in the panel.
            case RequestCode.REQUEST_CODE_IMAGE_PICKER:
                List<String> result = Matisse.obtainPathResult(data);
                String path = result.get(0);

                DragView dropImageView = mEditor.addImage(path);
                mExpandLayout.clickEvent(dropImageView, true);
                break;

            case RequestCode.REQUEST_CODE_ICON_PICKER:
                // The icon is added without opening the panel, unlike the elements added from the
                // grid.
                String iconPath = data.getExtras().getString("path");
                mEditor.addIcon(iconPath);
                break;

            case RequestCode.REQUEST_CODE_TYPEFACE_PICKER:
                long typefaceId = data.getExtras().getLong("Typeface");
                mExpandLayout.setTypeface(typefaceId);
                break;

            case RequestCode.REQUEST_CODE_SCANNER:
                // The scanned text goes to showCreate, where the user picks what kind of element
                // to make from it.
                String scanResult = data.getExtras().getString("scan_result");
                showCreate(scanResult);
                break;

            case RequestCode.REQUEST_CODE_LABEL_PROPERTY:
                // Replaces the label properties with the edited ones and reapplies the size, title
                // and background.
                mLabelProperty = (LabelProperty) data.getSerializableExtra("LabelProperty");

                setDimen(mLabelProperty.width, mLabelProperty.height);
                setTitle("(" + mLabelProperty.width + "*" + mLabelProperty.height + ")" + mLabelProperty.name);
                mQslEditor.setBackground(mLabelProperty.path);
                break;

            case RequestCode.REQUEST_CODE_LABEL_PRINT:
                // Checks the cover state and then the paper state from PrinterInfo, in that order.
                // The first problem found shows an alert and stops the print.
                if (!PrinterInfo.isCoverClosed)
                {
                    AlertDialog alertDialog = new AlertDialog(EditorActivity.this);
                    alertDialog.setTitle(R.string.alert_title_cover_open);
                    alertDialog.setMessage(R.string.alert_msg_cover_open);
                    alertDialog.setButton(R.string.understand);
                    alertDialog.show();
                    return;
                }
                if (!PrinterInfo.hasPaper)
                {
                    AlertDialog alertDialog = new AlertDialog(EditorActivity.this);
                    alertDialog.setTitle(R.string.alert_title_out_of_paper);
                    alertDialog.setMessage(R.string.alert_msg_out_of_paper);
                    alertDialog.setButton(R.string.understand);
                    alertDialog.show();
                    return;
                }

                // Clears the selection before the canvas is handed to the print service.
                mEditor.clearSelected(null);

                PrintDialog dialog = new PrintDialog(this);
                dialog.show();

                // Paper type and direction come from the label; the print density comes from the
                // print screen, with 0 when it is missing.
                PrinterKit.setPaperType(mLabelProperty.paperType);
                PrinterKit.setConcentration(data.getIntExtra("PRINT_CONCENTRATION", 0));
                PrinterKit.setPrintDirection(mLabelProperty.direction);

                PrintService printService = new PrintService(mEditor);
                // Auto paging, copy count and page come from the print screen, with false, 1 and 1
                // when missing.
                printService.setAutoPage(data.getBooleanExtra("AUTO_PAGING", false));
                printService.setPrintCount(data.getIntExtra("PRINT_COUNT", 1));
                printService.setPrintPage(data.getIntExtra("PRINT_PAGE", 1));
                printService.setPrintStateListener(new PrintService.PrintStateListener()
                {
                    @Override
                    public void onComplete()
                    {
                        // After a successful print, Saver.save is called with a new time-based id
                        // and no listener, on the callback's thread. The dialog and the success
                        // message then follow on the UI thread.
                        new Saver().save(System.currentTimeMillis(), mLabelProperty, mEditor, null);
                        runOnUiThread(() ->
                        {
                            dialog.dismiss();
                            MessageDialog messageDialog = new MessageDialog(EditorActivity.this);
                            messageDialog.setMessage(R.string.print_success);
                            messageDialog.show();
                            MobclickAgent.onEvent(EditorActivity.this, "ac_all_printSuccess");
                            if (mIsTemplet)
                            {
                                MobclickAgent.onEvent(EditorActivity.this, "ac_template_printSuccess");
                            }
                            else
                            {
                                MobclickAgent.onEvent(EditorActivity.this, "ac_new_printSuccess");
                            }
                        });
                    }

                    @Override
                    public void onError()
                    {
                        runOnUiThread(dialog::dismiss);
                    }

                    @Override
                    public void onCancel()
                    {
                        runOnUiThread(() ->
                        {
                            dialog.dismiss();
                            MessageDialog messageDialog = new MessageDialog(EditorActivity.this);
                            messageDialog.setMessage(R.string.print_canceled);
                            messageDialog.show();
                        });
                    }
                });
                printService.print();

                // The print-start events are sent after print() returns, before the outcome is
                // known. The template flag picks the second event.
                MobclickAgent.onEvent(this, "ac_all_print");
                if (mIsTemplet)
                {
                    MobclickAgent.onEvent(this, "ac_template_print");
                }
                else
                {
                    MobclickAgent.onEvent(this, "ac_new_print");
                }
                break;

            case RequestCode.REQUEST_CODE_EXCEL:
                // The name selects the spreadsheet file that loadExcel parses.
                String excelName = data.getExtras().getString("NAME");
                loadExcel(excelName);
                break;

            case RequestCode.REQUEST_CODE_OCR:
                // Recognition runs behind a loading dialog. A result opens the result editor,
                // whose text comes back under REQUEST_CODE_OCR_EDITOR; an error only dismisses the
                // dialog.
                LoadingDialog recognizeDialog = new LoadingDialog(this);
                recognizeDialog.setMessage(R.string.recognizing);
                recognizeDialog.show();
                BaiduOCR.recognize(this, new BaiduOCR.RecognizeResultListener()
                {
                    @Override
                    public void onResult(String ocrResult)
                    {
                        runOnUiThread(() ->
                        {
                            Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                            intent.putExtra("ocr_result", ocrResult);
                            startActivityForResult(intent, RequestCode.REQUEST_CODE_OCR_EDITOR);
                            recognizeDialog.dismiss();
                        });
                    }

                    @Override
                    public void onError()
                    {
                        runOnUiThread(recognizeDialog::dismiss);
                    }
                });
                break;

            case RequestCode.REQUEST_CODE_BLUETOOTH:
                // Bluetooth has just been turned on, so the print chain moves on to the location
                // permission.
                requestPermissions(PERMISSION_LOCATION, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, R.string.permission_location);
                break;

            case RequestCode.REQUEST_CODE_OCR_EDITOR:
                // The edited OCR text is trimmed before it is offered in showCreate.
                String ocrText = data.getExtras().getString("OCR_RESULT").trim();
                showCreate(ocrText);
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + requestCode);
        }
    }

    /**
     * Offers scanned or recognised text as a text, barcode or QR code element. Barcode and QR code
     * refuse empty content with a toast and leave the dialog open. A null result from addBarcode
     * also leaves the dialog open, with an error toast.
     */
    private void showCreate(String content)
    {
        CreateDialog createDialog = new CreateDialog(this);
        createDialog.setTitle(R.string.scan_result);
        createDialog.setContent(content);
        createDialog.setSelectListener(new CreateDialog.SelectListener()
        {
            @Override
            public void onText()
            {
                mEditor.addText(content, true);
                createDialog.dismiss();
            }

            @Override
            public void onBarcode()
            {
                if (StringUtil.isEmpty(content))
                {
                    ToastUtil.toastCenter(EditorActivity.this, R.string.tip_content_null);
                }
                else
                {
                    DragView dragView = mEditor.addBarcode(content);
                    if (dragView != null)
                    {
                        createDialog.dismiss();
                    }
                    else
                    {
                        ToastUtil.toastCenter(EditorActivity.this, R.string.tip_create_barcode_error);
                    }
                }
            }

            @Override
            public void onQrcode()
            {
                if (StringUtil.isEmpty(content))
                {
                    ToastUtil.toastCenter(EditorActivity.this, R.string.tip_content_null);
                }
                else
                {
                    mEditor.addQrcode(content);
                    createDialog.dismiss();
                }
            }
        });
        createDialog.show();
    }

    /**
     * Parses the named spreadsheet on an IO thread behind a loading dialog that cannot be
     * cancelled. The rows then go to the canvas and the name to the panel, both on the UI thread.
     * A null result from the parser and an exception from it both end with the error toast.
     */
    private void loadExcel(String name)
    {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(R.string.analyzing);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Nothing is emitted; the subscriber's error handler catches exceptions thrown while
        // reading the file.
        Observable.create(emitter ->
        {
            String path = FileManager.getExcelFile(name).getPath();
            List excelContent = ExcelParser.readExcel(path);
            if (excelContent != null)
            {
                runOnUiThread(() ->
                {
                    mEditor.setExcel(name, excelContent);
                    mExpandLayout.setExcel(name);

                });
                loadingDialog.dismiss();
            }
            else
            {
                loadingDialog.dismiss();
                ToastUtil.toastCenter(this, R.string.tip_excel_error);
            }
        }).subscribeOn(Schedulers.io()).subscribe(o -> {}, throwable ->
        {
            // A file the parser throws on is as unreadable as one it gives null for.
            loadingDialog.dismiss();
            ToastUtil.toastCenter(this, R.string.tip_excel_error);
        });
    }

    /**
     * Continues the action that asked for the permission, picked by request code: print, scanner,
     * image picker or OCR camera.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list)
    {
        switch (requestCode)
        {
            case PERMISSION_LOCATION:
                requestPrint();
                break;
            case RequestCode.REQUEST_CODE_PERMISSION_CAMERA:
                startActivityForResult(new Intent(EditorActivity.this, ScannerActivity.class).putExtra("LABEL_NAME", getTitles()), RequestCode.REQUEST_CODE_SCANNER);
                break;
            case RequestCode.REQUEST_CODE_PERMISSION_WRITE:
                // The picker allows one item and offers camera capture through the app's file
                // provider; the chosen path returns under REQUEST_CODE_IMAGE_PICKER.
                Matisse.from(EditorActivity.this)
                        .captureStrategy(new CaptureStrategy(true, "com.project.aimotech.m110.fileprovider", "capture"))
                        .maxSelectable(1)
                        .forResult(RequestCode.REQUEST_CODE_IMAGE_PICKER);
                break;
            case RequestCode.REQUEST_CODE_PERMISSION_CAMERA_OCR:
                // When checkTokenStatus returns false, the OCR camera is not opened.
                if (!BaiduOCR.checkTokenStatus())
                {
                    return;
                }
                Intent intent = new Intent(this, CameraActivity.class);
                // The camera's photo goes to pic.jpg in the app's files directory, a fixed name
                // used by every OCR run.
                intent.putExtra("outputFilePath", new File(getFilesDir(), "pic.jpg").getAbsolutePath());
                intent.putExtra("contentType", "general");
                startActivityForResult(intent, RequestCode.REQUEST_CODE_OCR);
                break;
        }
    }

    /**
     * With a printer connected, opens the print settings screen with the page count, and its
     * result drives REQUEST_CODE_LABEL_PRINT. Otherwise a confirm dialog offers the printer list,
     * opened with a connect request. Printing does not pick up again by itself afterwards, because
     * that screen is started without a result.
     */
    private void requestPrint()
    {
        if (PrinterInfo.isConnect)
        {
            Intent intent = new Intent(EditorActivity.this, PrintActivity.class);
            intent.putExtra("PRINT_PAGE", mEditor.getPageCount());
            startActivityForResult(intent, RequestCode.REQUEST_CODE_LABEL_PRINT);
        }
        else
        {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(R.string.tip);
            dialog.setMessage(R.string.tip_unconnect);
            dialog.setPositive(R.string.go_connect);
            dialog.setSelectListener(new ConfirmDialog.SelectListener()
            {
                @Override
                public void onNegative()
                {
                    dialog.dismiss();
                }

                @Override
                public void onPositive()
                {
                    Intent intent = new Intent(EditorActivity.this, PrinterListActivity.class);
                    intent.putExtra("Request_Connect", true);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Public and taking a View, the form used by an XML onClick handler. The view's tag is read as
     * the current typeface id, and any exception from a missing or non-Long tag leaves it at -1.
     */
    public void selectTypeface(View view)
    {
        long typefaceId = -1;
        try
        {
            typefaceId = (long) view.getTag();
        }
        catch (Exception e)
        {
        }
        Intent intent = new Intent(this, TypefaceManageActivity.class);
        intent.putExtra("Typeface", typefaceId);
        startActivityForResult(intent, RequestCode.REQUEST_CODE_TYPEFACE_PICKER);
    }

    /**
     * Back closes things in order: first the preview, then the expand panel, then it asks about
     * unsaved changes, and only after that does it leave.
     */
    @Override
    public void onBackPressed()
    {
        if (mViewPreivew != null && mViewPreivew.getVisibility() == View.VISIBLE)
        {
            // resetPageNum undoes the page switching done while the preview cards were rendered.
            mEditor.resetPageNum();
            mViewStub.setVisibility(View.GONE);
            mIvRightButton.setVisibility(View.VISIBLE);
            mTvPrint.setVisibility(View.GONE);
            mTvTitle.setText("(" + mLabelProperty.width + "*" + mLabelProperty.height + ")" + mLabelProperty.name);
        }
        else if (mExpandLayout.getVisibility() == View.VISIBLE)
        {
            mExpandLayout.getManager().hideExpand();
        }
        else if (mEditor.hasChange())
        {
            // Cancel leaves without saving. Save writes under the current id and finishes. Save as
            // takes a name and a new id, saves and then finishes.
            AskSaveDialog dialog = new AskSaveDialog(this);
            dialog.setSelectListener(new AskSaveDialog.SelectListener()
            {
                @Override
                public void onCancel()
                {
                    EditorActivity.super.onBackPressed();
                }

                @Override
                public void onSave()
                {
                    save();
                    finish();
                }

                @Override
                public void onSaveAs()
                {
                    saveAs(name ->
                    {
                        mLabelProperty.name = name;
                        setTitle("(" + mLabelProperty.width + "*" + mLabelProperty.height + ")" + name);

                        mEditor.id = System.currentTimeMillis();
                        save();
                        finish();
                    });
                }
            });
            dialog.show();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Shows the name dialog and raises its keyboard 300 ms later, posted on the navbar, so the
     * dialog is already on screen when showKeyboard runs.
     */
    private void saveAs(InputDialog.CompleteListener listener)
    {
        InputDialog inputDialog = new InputDialog(EditorActivity.this);
        inputDialog.setCompleteListener(listener);
        inputDialog.show();
        mClNavbar.postDelayed(inputDialog::showKeyboard, 300);
    }

    /**
     * Saves on an IO thread under the current id. A canvas with id 0 first gets a time-based id,
     * so later saves reuse that id. Only success is reported, as a toast posted to the UI thread.
     */
    private void save()
    {
        // Clears the selection before the canvas is written out.
        mEditor.clearSelected(null);

        if (mEditor.id == 0)
        {
            mEditor.id = System.currentTimeMillis();
        }
        Observable.create(emitter ->
                new Saver().save(mEditor.id, mLabelProperty, mEditor, new Saver.SaveListener()
                {
                    @Override
                    public void saveComplete()
                    {
                        runOnUiThread(() -> ToastUtil.toastCenter(EditorActivity.this, R.string.save_success));
                    }

                    @Override
                    public void saveError()
                    {
                    }

                })).subscribeOn(Schedulers.io()).subscribe();
    }
}
