/*
 * Lets the user draw over a picture or a blank sheet and hands the finished file back to the
 * hosting activity. onCreate reads the arguments and the stock colours, onViewCreated wires the
 * toolbar, tools, colour pager and size bar, restores the saved tool, decodes the image into
 * pendingImage and waits for the PaintView's first non-zero layout to run showSketch. Tool, colour
 * and size choices go through selectTool, onColorChange and applyStrokeSize into the PaintView and
 * are saved in ScribblePreferencesUtil per tool. Camera or gallery pictures come back through
 * onActivityResult and go through showSketch again, and saveAndFinish renders the PaintView to a
 * bitmap, writes it and sets the result.
 */
package com.zoho.vtouch.annotator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.zoho.scribble.ScribblePreferencesUtil;
import com.zoho.scribble.UtilsKt;
import com.zoho.vtouch.annotator.listener.AnnotatorListener;
import com.zoho.vtouch.annotator.listener.AnnotatorUtil;
import com.zoho.vtouch.annotator.listener.SketchToolsOnClickListener;
import com.zoho.vtouch.annotator.views.AnnotatorCustomViewPager;
import com.zoho.vtouch.annotator.views.CircularView;
import com.zoho.vtouch.annotator.views.PaintView;
import com.zoho.vtouch.annotator.views.SketchColorView;
import com.zoho.vtouch.annotator.views.SketchStrokeCircleView;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * The mark-up screen AnnotatorActivity hosts. The image from the fileUri argument (or a white
 * sheet when there is none) is shown in a PaintView with pencil, pen, marker and eraser, their
 * colours and sizes, undo, redo, rotate and erase all. Done writes the result as a file into the
 * attachment folder and returns its name under AnnotatorActivity.NEW_FILE_NAME in the
 * AnnotatorActivity.EXTRAS_KEY bundle.
 */
public class ScribbleFragment extends Fragment implements View.OnClickListener,
        ColorPicker.ColorChangeListener, PaintView.UndoRedoListener, PaintView.ViewModeListener,
        SketchToolsOnClickListener {

    /**
     * Intent extra of the host: false hides the tool that puts a camera or gallery image in
     * place of the current one.
     */
    private static final String IS_NEED_ATTACH_FILE_ICONS = "isNeedAttachFileIcons";
    /**
     * Request codes for the camera and gallery pickers; onActivityResult tells the two results
     * apart only by these values.
     */
    private static final int CAMERA_REQ_CODE = 41;
    private static final int GALLERY_REQ_CODE = 42;
    /**
     * Item ids of the insert tool's context menu, matched in onContextItemSelected.
     */
    private static final int MENU_CAMERA = 1;
    private static final int MENU_PHOTOS = 2;
    /**
     * Fixed, so a camera result can still be found after the activity was recreated.
     */
    private static final String CAMERA_FILE_NAME = "scribble_camera.jpg";
    /**
     * Pencil size used when the saved pencil width is 0; getToolSize still clamps it into the
     * pencil's range of 4 to 40.
     */
    private static final int DEFAULT_PENCIL_SIZE = 6;
    /**
     * Pencil stamps are spaced a third of the stroke apart, so a pencil thinner than 3 px would
     * never advance.
     */
    private static final int MIN_PENCIL_PIXELS = 3;
    /**
     * Quality handed to writeImage, together with a flag that is true unless the result name ends
     * in .png.
     */
    private static final int JPEG_QUALITY = 90;
    /**
     * Background of the highlighted tool in selectTool; the other three tools get a transparent
     * background.
     */
    private static final int SELECTED_TOOL_COLOR = 0xFF616161;

    /**
     * Picks the .png extension (true) or .jpg (false) for a result name that has no image
     * extension.
     */
    private boolean isScribbleFile;
    /**
     * Image to annotate, as a URI or a plain path; also the source of the result name when no file
     * name was given.
     */
    private String fileUri;
    private String fileName;
    /**
     * getTempDir prefers this path and getAttachmentDir prefers attachmentCacheDirPath; each falls
     * back to the other and then to the app cache directory.
     */
    private String tempPath;
    /**
     * Not used here beyond being returned unchanged in the result bundle.
     */
    private int attachmentIndex;
    /**
     * Used by openCamera; an empty value makes it ask for a URI without a provider.
     */
    private String fileProviderAuthority;
    private String attachmentCacheDirPath;
    /**
     * Toolbar background; 0, as when the argument is missing, keeps the layout's colour.
     */
    private int statusColor;

    /**
     * All views are looked up in onViewCreated and are null before it, which is why hidePanel and
     * hasChanges check for null.
     */
    private PaintView paintView;
    private View toolPanel;
    private SketchColorView sketchColorView;
    private SeekBar strokeSizeBar;
    private SketchStrokeCircleView strokePreview;
    private CircularView colorSwatch;
    private TextView pencilTool, penTool, markerTool, eraserTool, undoTool, redoTool, rotateTool, eraseAllTool, insertTool;
    private View colorTool;

    private ScribblePreferencesUtil preferences;
    private List<Integer> stockColors;
    /**
     * One of the four PaintView PAINT_ modes, changed only in selectTool; it decides the size
     * range, which preference a colour or size goes to, and whether colour changes are ignored
     * (eraser).
     */
    private int currentTool;
    /**
     * The image waiting to be shown once the PaintView has its size.
     */
    private Bitmap pendingImage;
    /**
     * Set by the first showSketch; until then onActivityResult only stores the picture and
     * saveAndFinish does nothing.
     */
    private boolean isSketchShown;
    /**
     * True while a real picture rather than the white sheet is shown; only without one does
     * saveAndFinish refuse an empty sketch.
     */
    private boolean hasImage;
    /**
     * Set when a camera or gallery picture replaced the sketch, so hasChanges counts it even
     * without any marks.
     */
    private boolean imageInserted;

    /**
     * Missing arguments leave the fields null, false or 0, which the rest of the class reads as
     * absent: white sheet, layout toolbar colour, cache directory.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the Done item.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            isScribbleFile = args.getBoolean(AnnotatorActivity.IS_SCRIBBLE_FILE);
            fileUri = args.getString(AnnotatorActivity.FILE_URI);
            fileName = args.getString(AnnotatorActivity.FILE_NAME);
            tempPath = args.getString(AnnotatorActivity.TEMP_PATH);
            attachmentIndex = args.getInt(AnnotatorActivity.ATTACHMENT_INDEX);
            fileProviderAuthority = args.getString(AnnotatorActivity.FILE_PROVIDER_AUTHORITY);
            attachmentCacheDirPath = args.getString(AnnotatorActivity.ATTACHMENTS_CACHE_DIR_PATH);
            statusColor = args.getInt(AnnotatorActivity.STATUS_COLOR_RESOURCE);
        }
        preferences = ScribblePreferencesUtil.getInstance();
        // Read once; commitColor checks every committed colour against this list.
        stockColors = preferences.getStockNoteColors(requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.annotator_scribble_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.annotator_toolbar);
        // A 0 colour means no status colour was passed.
        if (statusColor != 0) {
            toolbar.setBackgroundColor(statusColor);
        }
        // Menu items and the up button reach AnnotatorActivity, which sends done_menu here and
        // treats everything else as back.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        paintView = view.findViewById(R.id.annotator_paint_view);
        toolPanel = view.findViewById(R.id.annotator_tool_panel);
        sketchColorView = view.findViewById(R.id.annotator_color_view);
        strokeSizeBar = view.findViewById(R.id.annotator_stroke_size);
        strokePreview = view.findViewById(R.id.annotator_stroke_preview);
        colorSwatch = view.findViewById(R.id.annotator_color_swatch);
        colorTool = view.findViewById(R.id.annotator_tool_color);
        pencilTool = view.findViewById(R.id.annotator_tool_pencil);
        penTool = view.findViewById(R.id.annotator_tool_pen);
        markerTool = view.findViewById(R.id.annotator_tool_marker);
        eraserTool = view.findViewById(R.id.annotator_tool_eraser);
        undoTool = view.findViewById(R.id.annotator_tool_undo);
        redoTool = view.findViewById(R.id.annotator_tool_redo);
        rotateTool = view.findViewById(R.id.annotator_tool_rotate);
        eraseAllTool = view.findViewById(R.id.annotator_tool_erase_all);
        insertTool = view.findViewById(R.id.annotator_tool_insert);

        eraseAllTool.setText(getI18NString(AnnotatorI18NManager.Companion.getERASE_ALL()));
        // One listener for all ten tools; onClick tells them apart by identity.
        for (View tool : new View[]{pencilTool, penTool, markerTool, eraserTool, colorTool, undoTool, redoTool, rotateTool, eraseAllTool, insertTool}) {
            tool.setOnClickListener(this);
        }
        // Shown unless the host's intent says false; a missing extra counts as true.
        UtilsKt.visible(insertTool, activity.getIntent().getBooleanExtra(IS_NEED_ATTACH_FILE_ICONS, true));
        // Registered so the showContextMenu call in onClick opens the camera and photos menu.
        registerForContextMenu(insertTool);

        paintView.setUndoRedoListener(this);
        paintView.setViewModeListener(this);
        // Undo and redo start disabled; the PaintView turns them on through the UndoRedoListener
        // callbacks.
        setActiveUndo(false);
        setActiveRedo(false);

        // The last brush chosen; any value that is not one of the four modes falls back to the
        // pen.
        int brush = preferences.getSavedBrushId(requireContext());
        if (brush != PaintView.PAINT_PENCIL && brush != PaintView.PAINT_PEN
                && brush != PaintView.PAINT_HIGHLIGHTER && brush != PaintView.PAINT_ERASER) {
            brush = PaintView.PAINT_PEN;
        }
        // The listener has to be set before setViewContent, which hands it to the colour pages.
        sketchColorView.setColorChangeListener(this);
        // The eraser has no colour of its own, so when it was the saved tool the colour page
        // starts on the pen colour.
        sketchColorView.setViewContent(requireContext(), getToolColor(brush == PaintView.PAINT_ERASER ? PaintView.PAINT_PEN : brush), false);
        // A downward swipe on the colour pages closes the panel through onSwipeDownListener.
        AnnotatorCustomViewPager colorPager = sketchColorView.findViewById(R.id.pager);
        if (colorPager != null) {
            colorPager.setSwipeDownListener(this);
        }
        colorSwatch.setBackgroundCircleColor(getToolColor(brush == PaintView.PAINT_ERASER ? PaintView.PAINT_PEN : brush));
        strokePreview.setCircleParameters(Color.WHITE, 0xFFBDBDBD, true, dp(20), dp(1));
        strokePreview.setMinStrokeWidth(1);
        // The bar's progress is an offset from the tool's minimum size: for the marker (10 to 100)
        // the bar runs 0 to 90 and progress 25 means size 35. Sizes apply live while dragging and
        // are saved once, on release.
        strokeSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by selectTool is not from the user, so it does not apply the size a
                // second time.
                if (fromUser) {
                    applyStrokeSize(getMinSize(currentTool) + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveToolSize(currentTool, getMinSize(currentTool) + seekBar.getProgress());
            }
        });
        // Runs after both listeners are set, since it sets the bar's range and progress and the
        // colour view's selection.
        selectTool(brush);

        // A fileUri that cannot be decoded gives the white sheet and leaves hasImage false.
        pendingImage = loadImage(fileUri);
        hasImage = pendingImage != null;
        // PaintView builds its drawing bitmap at its first size, and resetAfterRevert needs it.
        paintView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (paintView.getWidth() > 0 && paintView.getHeight() > 0) {
                    paintView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    showSketch();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shown always, never folded into the overflow menu.
        MenuItem done = menu.add(Menu.NONE, R.id.done_menu, Menu.NONE, getI18NString(AnnotatorI18NManager.Companion.getDONE()));
        done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.done_menu) {
            saveAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back from AnnotatorActivity: closes the tool panel first, then leaves, asking before
     * unsaved marks are dropped.
     */
    public void backPressed() {
        if (toolPanel != null && toolPanel.getVisibility() == View.VISIBLE) {
            hidePanel();
        } else if (hasChanges()) {
            // A panel that is open is closed first; marks, rotation or an inserted picture only
            // lead to the discard dialog, and without them the activity finishes at once.
            new ConfirmationDialog(this, ConfirmationDialog.NORMAL_DISCARD,
                    getI18NString(AnnotatorI18NManager.Companion.getDISCARD_TITLE()),
                    getI18NString(AnnotatorI18NManager.Companion.getDISCARD_CHANGES_MSG()))
                    .show(getParentFragmentManager(), ConfirmationDialog.TAG);
        } else if (getActivity() != null) {
            ActivityCompat.finishAfterTransition(getActivity());
        }
    }

    /**
     * Camera and gallery results. They are started from the activity, which hands its results
     * to this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the sketch as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap image = null;
        if (requestCode == CAMERA_REQ_CODE) {
            // The camera writes to the fixed file given as EXTRA_OUTPUT in openCamera, so the
            // result intent is not read.
            image = loadImage(Uri.fromFile(new File(getTempDir(), CAMERA_FILE_NAME)));
        } else if (requestCode == GALLERY_REQ_CODE && data != null && data.getData() != null) {
            image = loadImage(data.getData());
        }
        // A picture that does not decode is dropped and the current sketch stays.
        if (image == null) {
            return;
        }
        hasImage = true;
        imageInserted = true;
        pendingImage = image;
        // Before the first layout the picture is only stored, and the layout listener shows it
        // later.
        if (isSketchShown) {
            showSketch();
        }
        AnnotatorUtil.triggerEvent(AnnotatorListener.Companion.getATTACHMENT_INCLUDE_IN_SCRIBBLE());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The gallery permission is the only one this screen asks for.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            openGallery();
        } else {
            UtilsKt.toast(requireContext(), getI18NString(AnnotatorI18NManager.Companion.getPERMISSION_DENIED_MESSAGE()));
        }
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, @Nullable ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, MENU_CAMERA, 0, getI18NString(AnnotatorI18NManager.Companion.getCAMERA()));
        menu.add(Menu.NONE, MENU_PHOTOS, 1, getI18NString(AnnotatorI18NManager.Companion.getPHOTOS()));
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == MENU_CAMERA) {
            openCamera();
            return true;
        } else if (item.getItemId() == MENU_PHOTOS) {
            AnnotatorListener listener = AnnotatorUtil.Companion.getListener();
            // Without a host listener there is nobody to ask for the permission.
            if (listener == null || listener.checkGalleryPermission(getActivity(), this)) {
                openGallery();
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view == pencilTool) {
            onToolClicked(PaintView.PAINT_PENCIL);
        } else if (view == penTool) {
            onToolClicked(PaintView.PAINT_PEN);
        } else if (view == markerTool) {
            onToolClicked(PaintView.PAINT_HIGHLIGHTER);
        } else if (view == eraserTool) {
            onToolClicked(PaintView.PAINT_ERASER);
        } else if (view == colorTool) {
            togglePanel();
        } else if (view == undoTool) {
            paintView.undo();
        } else if (view == redoTool) {
            paintView.redo();
        } else if (view == rotateTool) {
            // The rotation stays on the view; hasChanges reads it and saveAndFinish turns it into
            // the saved bitmap.
            paintView.rotateCurrentView();
        } else if (view == eraseAllTool) {
            paintView.clearAll();
        } else if (view == insertTool) {
            // The new image replaces the sketch, so marks made so far are confirmed away first.
            if (hasChanges()) {
                new ConfirmationDialog(insertTool, getI18NString(AnnotatorI18NManager.Companion.getINSERTING_FILE_DISCARD_MESSAGE()))
                        .show(getParentFragmentManager(), ConfirmationDialog.TAG);
            } else {
                insertTool.showContextMenu();
            }
        }
    }

    @Override
    public void onColorChange(int color, boolean isFromUser, boolean latest) {
        // The eraser keeps its own fixed paint, so colour changes while it is selected are
        // ignored.
        if (currentTool == PaintView.PAINT_ERASER) {
            return;
        }
        paintView.setStrokeColor(color);
        // The pencil tint and the marker's alpha are built by setPaintMode from the stroke colour.
        paintView.setPaintMode(currentTool);
        colorSwatch.setBackgroundCircleColor(color);
        sketchColorView.setColorPreview(color);
        updateStrokePreview(color);
        // Only a colour flagged latest is saved and added to the recent colours; earlier values in
        // the same gesture only update the previews.
        if (latest) {
            commitColor(color);
        }
    }

    @Override
    public void onColorFocus(boolean hasFocus, int color) {
        // While a finger is on the colour wheel the pages must not slide.
        sketchColorView.setPagingAction(hasFocus);
        // Lifting the finger off the wheel commits the colour it ended on.
        if (!hasFocus && currentTool != PaintView.PAINT_ERASER) {
            commitColor(color);
        }
    }

    @Override
    public void setActiveUndo(boolean isActive) {
        UtilsKt.enabled(undoTool, isActive, 0.4F);
    }

    @Override
    public void setActiveRedo(boolean isActive) {
        UtilsKt.enabled(redoTool, isActive, 0.4F);
    }

    @Override
    public void enableEditMode() {
        // Each of these callbacks closes the tool panel so it does not stay over the area being
        // drawn on.
        hidePanel();
    }

    @Override
    public void onTouchDown() {
        hidePanel();
    }

    @Override
    public void onLongPress() {
        // Long presses only come in view mode, which this screen does not use.
    }

    @Override
    public void onSwipeDownListener() {
        hidePanel();
    }

    /**
     * Tapping the tool already in use opens or closes the panel instead of selecting it again.
     */
    private void onToolClicked(int tool) {
        if (tool == currentTool) {
            togglePanel();
        } else {
            selectTool(tool);
        }
    }

    /**
     * Order matters: the stroke colour is set before setPaintMode, which builds the pencil tint
     * and marker alpha from it. The eraser keeps the previous stroke colour, and the choice is
     * saved at once so the next session opens with it.
     */
    private void selectTool(int tool) {
        currentTool = tool;
        preferences.saveBrushId(requireContext(), tool);
        boolean isEraser = tool == PaintView.PAINT_ERASER;
        int color = getToolColor(tool);
        paintView.setXfermode(isEraser ? PaintView.XFERMODE_ERASE : PaintView.XFERMODE_PAINT);
        if (!isEraser) {
            paintView.setStrokeColor(color);
        }
        paintView.setPaintMode(tool);
        int size = getToolSize(tool);
        // Bar range is the tool's span: 36 for the pencil (4 to 40), 39 for the pen (1 to 40), 90
        // for marker and eraser (10 to 100).
        strokeSizeBar.setMax(getMaxSize(tool) - getMinSize(tool));
        strokeSizeBar.setProgress(size - getMinSize(tool));
        applyStrokeSize(size);

        TextView[] tools = {pencilTool, penTool, markerTool, eraserTool};
        int[] modes = {PaintView.PAINT_PENCIL, PaintView.PAINT_PEN, PaintView.PAINT_HIGHLIGHTER, PaintView.PAINT_ERASER};
        for (int index = 0; index < tools.length; index++) {
            boolean selected = modes[index] == tool;
            tools[index].setBackgroundColor(selected ? SELECTED_TOOL_COLOR : Color.TRANSPARENT);
            tools[index].setTextColor(selected ? Color.WHITE : 0xFFE0E0E0);
        }
        // The eraser has no colour, so only its size shows in the panel.
        UtilsKt.visible(sketchColorView, !isEraser);
        if (!isEraser) {
            colorSwatch.setBackgroundCircleColor(color);
            sketchColorView.setGridSelectedColor(color);
            sketchColorView.setColor(color);
        }
    }

    /**
     * The stroke size the PaintView keeps can differ from the one requested, so for the pencil the
     * request is raised one step at a time until the kept size reaches MIN_PENCIL_PIXELS; the
     * pencil width then follows the kept size.
     */
    private void applyStrokeSize(int size) {
        int requested = size;
        paintView.setStrokeSize(requested);
        while (currentTool == PaintView.PAINT_PENCIL && paintView.getStrokeSize() < MIN_PENCIL_PIXELS) {
            paintView.setStrokeSize(++requested);
        }
        if (currentTool == PaintView.PAINT_PENCIL) {
            paintView.setPencilWidth(paintView.getStrokeSize());
        }
        updateStrokePreview(getToolColor(currentTool));
    }

    private void updateStrokePreview(int color) {
        // The eraser preview is grey since its paint colour is white.
        strokePreview.setPreviewCircleColor(requireContext(), currentTool == PaintView.PAINT_ERASER ? 0xFF9E9E9E : color);
        // Half the stroke size, at least 1 and at most 18 dp: a stroke of 30 gives 15, a stroke of
        // 1 gives 0 and so 1.
        strokePreview.updateCircleWidth(Math.min(dp(18), Math.max(1, paintView.getStrokeSize() / 2)));
    }

    /**
     * Stored for the current tool only; recent colours get the colour with a flag that is true
     * when it is not a stock colour.
     */
    private void commitColor(int color) {
        saveToolColor(currentTool, color);
        sketchColorView.setGridSelectedColor(color);
        sketchColorView.setRecentColors(color, !stockColors.contains(color));
    }

    /**
     * The pen is the default branch, so any other mode reads the pen colour; the eraser is always
     * white.
     */
    private int getToolColor(int tool) {
        Context context = requireContext();
        switch (tool) {
            case PaintView.PAINT_PENCIL:
                return preferences.getSavedPencilColor(context);
            case PaintView.PAINT_HIGHLIGHTER:
                return preferences.getSavedMarkerColor(context);
            case PaintView.PAINT_ERASER:
                return Color.WHITE;
            default:
                return preferences.getSavedPenColor(context);
        }
    }

    /**
     * Nothing is stored for the eraser, which has no colour.
     */
    private void saveToolColor(int tool, int color) {
        Context context = requireContext();
        switch (tool) {
            case PaintView.PAINT_PENCIL:
                preferences.savePencilColor(context, color);
                break;
            case PaintView.PAINT_HIGHLIGHTER:
                preferences.saveMarkerColor(context, color);
                break;
            case PaintView.PAINT_PEN:
                preferences.savePenColor(context, color);
                break;
            default:
                break;
        }
    }

    /**
     * A saved 0 counts as unset for the pencil and the pen. The result is clamped into the tool's
     * range: a saved pen size of 55 gives 40, a saved marker size of 0 gives 10.
     */
    private int getToolSize(int tool) {
        Context context = requireContext();
        int size;
        switch (tool) {
            case PaintView.PAINT_PENCIL:
                size = preferences.getSavedPencilStrokeWidth(context);
                size = size == 0 ? DEFAULT_PENCIL_SIZE : size;
                break;
            case PaintView.PAINT_HIGHLIGHTER:
                size = preferences.getSavedMarkerStrokeWidth(context);
                break;
            case PaintView.PAINT_ERASER:
                size = preferences.getSavedEraserStrokeWidth(context);
                break;
            default:
                size = preferences.getSavedPenStrokeWidth(context);
                size = size == 0 ? PaintView.DEFAULT_PAINT_SIZE : size;
                break;
        }
        return Math.max(getMinSize(tool), Math.min(getMaxSize(tool), size));
    }

    private void saveToolSize(int tool, int size) {
        Context context = requireContext();
        switch (tool) {
            case PaintView.PAINT_PENCIL:
                preferences.savePencilStrokeWidth(context, size);
                break;
            case PaintView.PAINT_HIGHLIGHTER:
                preferences.saveMarkerStrokeWidth(context, size);
                break;
            case PaintView.PAINT_ERASER:
                preferences.saveEraserStrokeWidth(context, size);
                break;
            default:
                preferences.savePenStrokeWidth(context, size);
                break;
        }
    }

    /**
     * Smallest size per tool; the pen and any other mode go down to 1.
     */
    private int getMinSize(int tool) {
        switch (tool) {
            case PaintView.PAINT_PENCIL:
                return 4;
            case PaintView.PAINT_HIGHLIGHTER:
            case PaintView.PAINT_ERASER:
                return 10;
            default:
                return 1;
        }
    }

    /**
     * Marker and eraser go up to 100, the others up to 40.
     */
    private int getMaxSize(int tool) {
        return (tool == PaintView.PAINT_HIGHLIGHTER || tool == PaintView.PAINT_ERASER) ? 100 : 40;
    }

    private void togglePanel() {
        if (toolPanel.getVisibility() == View.VISIBLE) {
            hidePanel();
        } else {
            toolPanel.setVisibility(View.VISIBLE);
            // Refreshed on every opening so colours committed since the last time appear in the
            // recent row.
            sketchColorView.refreshRecentColors();
        }
    }

    private void hidePanel() {
        // toolPanel is null until onViewCreated, and backPressed and the callbacks may come before
        // it.
        if (toolPanel != null) {
            toolPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows pendingImage, or a white sheet the size of the sketch area, fitted to the screen.
     * The image is also the PaintView's background, so the eraser takes off marks and leaves
     * the picture.
     */
    private void showSketch() {
        // The pending picture is taken and cleared, so it is shown only once and a later call
        // without a new picture builds a white sheet.
        Bitmap image = pendingImage;
        pendingImage = null;
        if (image == null) {
            View sketchArea = (View) paintView.getParent();
            // The white sheet takes the size of the PaintView's parent, the whole sketch area.
            image = Bitmap.createBitmap(sketchArea.getWidth(), sketchArea.getHeight(), Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.WHITE);
        }
        Bitmap fitted = paintView.getScaledBmpBasedOnDeviceWidAndHgt(image);
        // Rotation and scale from the previous content are reset so the new content starts upright
        // and unscaled.
        paintView.setRotation(0);
        paintView.setScaleX(1);
        paintView.setScaleY(1);
        paintView.setBackground(new BitmapDrawable(getResources(), fitted));
        paintView.resetAfterRevert(fitted);
        // Undo and redo are switched off for the fresh content.
        setActiveUndo(false);
        setActiveRedo(false);
        isSketchShown = true;
    }

    private boolean hasChanges() {
        // Marks, a rotation or an inserted picture count as changes; without a view there are
        // none.
        return paintView != null && (paintView.isExecuteAutoSave() || paintView.getRotation() != 0 || imageInserted);
    }

    private void saveAndFinish() {
        Activity activity = getActivity();
        // Nothing is saved before the first sketch is shown.
        if (activity == null || !isSketchShown) {
            return;
        }
        // A white sheet with no marks and no background is refused with a toast and the screen
        // stays open.
        if (!hasImage && paintView.isPathsEmpty() && !paintView.isBackgroundBitmapExists()) {
            UtilsKt.toast(activity, getI18NString(AnnotatorI18NManager.Companion.getCONTENT_EMPTY_MESG()));
            return;
        }
        // draw() paints the background picture and the marks without the view's own rotation
        // and scale; the rotation is applied to the bitmap afterwards.
        Bitmap sketch = Bitmap.createBitmap(paintView.getWidth(), paintView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sketch);
        canvas.drawColor(Color.WHITE);
        paintView.draw(canvas);
        if (paintView.getRotation() != 0) {
            sketch = PaintView.rotateBitmap(sketch, paintView.getRotation());
        }
        String resultName = getResultFileName();
        File resultFile = new File(getAttachmentDir(), resultName);
        try {
            UtilsKt.writeImage(resultFile, sketch, JPEG_QUALITY, !resultName.toLowerCase(Locale.ENGLISH).endsWith(".png"));
        } catch (Exception exception) {
            AnnotatorUtil.triggerCrashLog("Exception while saving the sketch. Msg " + exception.getMessage());
            return;
        }
        // The host reads the name, full path and the unchanged attachment index from this bundle
        // under EXTRAS_KEY.
        Bundle extras = new Bundle();
        extras.putString(AnnotatorActivity.NEW_FILE_NAME, resultFile.getName());
        extras.putString(AnnotatorActivity.FILE_PATH, resultFile.getAbsolutePath());
        extras.putInt(AnnotatorActivity.ATTACHMENT_INDEX, attachmentIndex);
        Intent data = new Intent();
        data.putExtra(AnnotatorActivity.EXTRAS_KEY, extras);
        activity.setResult(Activity.RESULT_OK, data);
        ActivityCompat.finishAfterTransition(activity);
    }

    /**
     * The given file name, else the last part of fileUri, made safe for a file name. A name
     * without an image extension gets .png for a scribble and .jpg for a picture.
     */
    private String getResultFileName() {
        // File name first, then the last segment of fileUri, then a timestamp name.
        String name = fileName;
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(fileUri)) {
            name = Uri.parse(fileUri).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "Scribble_" + System.currentTimeMillis();
        }
        // Every character but letters, digits, dot, underscore and hyphen becomes an underscore:
        // "my sketch" turns into "my_sketch", then "my_sketch.png" for a scribble.
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        String lowerName = name.toLowerCase(Locale.ENGLISH);
        // The check ignores case, so "Photo.JPG" keeps its name.
        if (!lowerName.endsWith(".jpg") && !lowerName.endsWith(".jpeg") && !lowerName.endsWith(".png")) {
            name = name + (isScribbleFile ? ".png" : ".jpg");
        }
        return name;
    }

    private File getAttachmentDir() {
        return getDir(!TextUtils.isEmpty(attachmentCacheDirPath) ? attachmentCacheDirPath : tempPath);
    }

    private File getTempDir() {
        return getDir(!TextUtils.isEmpty(tempPath) ? tempPath : attachmentCacheDirPath);
    }

    /**
     * An empty path means the app cache directory; a missing directory is created.
     */
    private File getDir(String path) {
        File dir = TextUtils.isEmpty(path) ? requireContext().getCacheDir() : new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private void openCamera() {
        // Same fixed file onActivityResult reads back, in the temp directory.
        File cameraFile = new File(getTempDir(), CAMERA_FILE_NAME);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            boolean noProvider = TextUtils.isEmpty(fileProviderAuthority);
            Uri output = UtilsKt.getUriFromFile(requireContext(), cameraFile, noProvider, noProvider ? "" : fileProviderAuthority);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // The grants let the camera app write the file through the URI and read it.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException exception) {
            // When no URI can be built the error is logged and the camera is not started.
            AnnotatorUtil.triggerCrashLog("Exception while sharing the camera file. Msg " + exception.getMessage());
            return;
        }
        startForResult(intent, CAMERA_REQ_CODE);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Only openable content is offered, since loadImage reads the pick as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(intent, GALLERY_REQ_CODE);
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            // Started from the activity so the request code comes back unchanged to
            // AnnotatorActivity.onActivityResult, which passes it on here.
            requireActivity().startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            // With no app for the intent the user gets a toast and nothing else changes.
            UtilsKt.toast(requireContext(), getI18NString(AnnotatorI18NManager.Companion.getNO_SUPPORTED_APPLICATIONS_FOUND()));
        }
    }

    /**
     * Empty input gives null, which callers read as no picture.
     */
    private Bitmap loadImage(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        // A plain path is also accepted.
        if (uri.getScheme() == null) {
            // A string without a scheme, such as a plain file path, is turned into a file URI.
            uri = Uri.fromFile(new File(uriString));
        }
        return loadImage(uri);
    }

    /**
     * Decodes the image, halved while it stays at least twice the screen in both directions.
     */
    private Bitmap loadImage(Uri uri) {
        // Two passes: bounds only, then the real decode with a power-of-two sample size. For 4320
        // x 7680 on a 1080 x 1920 screen the loop goes 1, 2, 4 and stops at 8 (540 < 1080), so it
        // decodes at 1080 x 1920; for 4000 x 3000 on the same screen 1500 < 1920 keeps it at 1.
        Context context = requireContext();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(input, null, options);
            }
            // No size means the stream is not an image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int screenWidth = DisplayUtils.getDisplayWidth(context, DisplayUtils.isMultiWindow(context));
            int screenHeight = DisplayUtils.getDisplayHeight(context);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= screenWidth && options.outHeight / (sampleSize * 2) >= screenHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(input, null, options);
            }
        } catch (Exception exception) {
            // Any failure, such as an unreadable URI, is logged and gives null.
            AnnotatorUtil.triggerCrashLog("Exception while reading the image to annotate. Msg " + exception.getMessage());
            return null;
        }
    }

    private String getI18NString(String key) {
        return AnnotatorI18NManager.Companion.getString(getContext(), key);
    }

    /**
     * Dp to pixels for the stroke preview sizes.
     */
    private int dp(int value) {
        return UtilsKt.convertDpToPixel(value, requireContext());
    }
}
