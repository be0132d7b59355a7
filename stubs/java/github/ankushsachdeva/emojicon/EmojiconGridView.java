package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

/**
 * Stand-in for the emojicon library's EmojiconGridView (not served by any registry): a grid of emoji
 * that reports a tap to its {@link OnEmojiconClickedListener} with the emoji.
 */
public class EmojiconGridView extends GridView {
    static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0E",
            "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDC4D", "\uD83D\uDC4E",
            "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F", "\uD83D\uDD25", "\uD83C\uDF89", "\uD83C\uDF39",
            "\u2600\uFE0F", "\u2B50", "\uD83D\uDE09", "\uD83D\uDE14", "\uD83D\uDE34", "\uD83E\uDD14"};

    /** Told of a tapped emoji. */
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private OnEmojiconClickedListener listener;

    /**
     * The library's grid is handed its emoji by the popup, one category at a time. This one always
     * shows the same 24 entries of EMOJI in 6 columns, which makes 4 rows.
     */
    public EmojiconGridView(Context context) {
        super(context);
        setNumColumns(6);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return EMOJI.length;
            }

            @Override
            public Object getItem(int position) {
                return EMOJI[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(26);
                view.setPadding(8, 8, 8, 8);
                view.setText(EMOJI[position]);
                return view;
            }
        });
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onEmojiconClicked(new Emojicon(EMOJI[position]));
            }
        });
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        this.listener = listener;
    }
}
