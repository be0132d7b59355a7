package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Stand-in for the emojicon library's EmojiconsPopup (not served by any registry): a popup with an
 * emoji grid and a backspace key, laid over the soft keyboard's place at the bottom of the root view.
 * {@code setSizeForSoftKeyboard} watches the root view to learn when the keyboard opens and closes,
 * and how tall it is.
 */
public class EmojiconsPopup extends PopupWindow {
    /** Told when the backspace key is tapped. */
    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View view);
    }

    /** Told when the soft keyboard opens (with its height) and closes. */
    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    private static final int DEFAULT_HEIGHT_DP = 250;

    private final View rootView;
    private final Context context;
    private final EmojiconGridView grid;
    private OnEmojiconBackspaceClickedListener backspaceListener;
    private OnSoftKeyboardOpenCloseListener keyboardListener;
    private boolean keyBoardOpen;
    private boolean pendingOpen;
    private int keyBoardHeight;

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        this.context = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        grid = new EmojiconGridView(context);
        content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button backspace = new Button(context);
        backspace.setText("\u232B");
        backspace.setOnClickListener(v -> {
            if (backspaceListener != null) {
                backspaceListener.onEmojiconBackspaceClicked(v);
            }
        });
        content.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) (DEFAULT_HEIGHT_DP * context.getResources().getDisplayMetrics().density));
        setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Watches the root view: the part of the window the keyboard covers is its height. */
    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int screenHeight = rootView.getRootView().getHeight();
                int covered = screenHeight - visible.bottom;
                if (covered > 100 * context.getResources().getDisplayMetrics().density) {
                    keyBoardHeight = covered;
                    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    setHeight(keyBoardHeight);
                    if (!keyBoardOpen && keyboardListener != null) {
                        keyboardListener.onKeyboardOpen(keyBoardHeight);
                    }
                    keyBoardOpen = true;
                    if (pendingOpen) {
                        showAtBottom();
                        pendingOpen = false;
                    }
                } else {
                    if (keyBoardOpen && keyboardListener != null) {
                        keyboardListener.onKeyboardClose();
                    }
                    keyBoardOpen = false;
                }
            }
        });
    }

    public boolean isKeyBoardOpen() {
        return keyBoardOpen;
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /** Shows the popup now if the keyboard is open, else as soon as it opens. */
    public void showAtBottomPending() {
        if (isKeyBoardOpen()) {
            showAtBottom();
        } else {
            pendingOpen = true;
        }
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        grid.setOnEmojiconClickedListener(listener);
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        backspaceListener = listener;
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        keyboardListener = listener;
    }
}
