/*
 * A subclass supplies priceType(). onCreateView inflates the layout, adds a PriceLineView to
 * chartContainer and requests emas.getGrafik with that type and DAYS. The response, or an error,
 * replaces bars and calls showPrices. showPrices passes the list to the chart and fills the three
 * texts, or shows the empty text when there are no bars. The chart scales its own line from the
 * parsed closes.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.PriceBar;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * One page of the gold price chart (GrafikHomeActivity): the daily price per gram of the last 30
 * days as a line (one PriceBar a day, oldest first), with the latest price, its change over the
 * period and the period's dates. The buy and sell pages differ only in the price they ask for.
 */
public abstract class PriceChartFragment extends Fragment {

    /** Days shown. */
    static final int DAYS = 30;

    /**
     * Filled only by loadPrices' listeners, in the server's order; showPrices treats index 0 as
     * the first day and the last index as the latest.
     */
    private final List<PriceBar> bars = new ArrayList<>();
    private PriceLineView chart;
    private TextView latestText, changeText, periodText, emptyText;

    /** "beli" or "jual": the price this page charts. */
    protected abstract String priceType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grafik_harga, container, false);
        latestText = (TextView) view.findViewById(R.id.txtHargaTerakhir);
        changeText = (TextView) view.findViewById(R.id.txtPerubahanHarga);
        periodText = (TextView) view.findViewById(R.id.txtPeriodeGrafik);
        emptyText = (TextView) view.findViewById(R.id.nodata);
        chart = new PriceLineView(getActivity());
        ((FrameLayout) view.findViewById(R.id.chartContainer)).addView(chart,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadPrices();
        return view;
    }

    private void loadPrices() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/emas.getGrafik", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response that arrives after the fragment is detached is dropped, because
                // showPrices calls getString and touches views.
                if (!isAdded()) {
                    return;
                }
                bars.clear();
                // A missing "error" flag counts as an error; in that case, or when there is no
                // "data" array, bars stays empty and the empty text is shown.
                JSONArray data = response.optBoolean("error", true) ? null : response.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    bars.add(new PriceBar(data.optJSONObject(i)));
                }
                showPrices();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    bars.clear();
                    showPrices();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("tipe", priceType());
                // The day count goes to the server. The chart draws however many bars come back,
                // and the change text quotes that count.
                params.put("hari", Integer.toString(DAYS));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    private void showPrices() {
        chart.setBars(bars);
        if (bars.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            latestText.setText("");
            changeText.setText("");
            periodText.setText("");
            return;
        }
        emptyText.setVisibility(View.GONE);
        PriceBar first = bars.get(0);
        PriceBar last = bars.get(bars.size() - 1);
        latestText.setText("Rp. " + App.formatNumber(last.getClose()) + "/gram");
        double from = Double.parseDouble(first.getClose());
        // Percent change from the first close to the last: 1,000,000 to 1,015,000 gives 15,000 ×
        // 100 / 1,000,000 = +1.50%. A first close of 0 gives 0 instead of dividing by zero.
        double change = from == 0 ? 0 : (Double.parseDouble(last.getClose()) - from) * 100 / from;
        changeText.setText(String.format(Locale.getDefault(), "%+.2f%%", change) + " " + getString(R.string.emas_dalam_hari, bars.size()));
        // A negative change is red; zero or a rise is green.
        changeText.setTextColor(change < 0 ? Color.parseColor("#C62828") : Color.parseColor("#2E7D32"));
        // Dates arrive as yyyy-MM-dd and are shown as day, short month name and year.
        periodText.setText(App.formatDate(first.getDate(), "yyyy-MM-dd", "dd MMM yyyy") + " - "
                + App.formatDate(last.getDate(), "yyyy-MM-dd", "dd MMM yyyy"));
    }

    /** The closing prices as a line scaled between the period's lowest and highest close. */
    static class PriceLineView extends View {
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Double> closes = new ArrayList<>();

        PriceLineView(Context context) {
            super(context);
            line.setColor(Color.parseColor("#C9A227"));
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        /**
         * Closes that don't parse are skipped, so the line can have fewer points than bars;
         * invalidate schedules a redraw.
         */
        void setBars(List<PriceBar> bars) {
            closes.clear();
            for (PriceBar bar : bars) {
                try {
                    closes.add(Double.parseDouble(bar.getClose()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A line needs at least two points; with fewer, nothing is drawn.
            if (closes.size() < 2) {
                return;
            }
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (double c : closes) {
                min = Math.min(min, c);
                max = Math.max(max, c);
            }
            // Insetting by the stroke width keeps the thick line inside the view's edges.
            float pad = line.getStrokeWidth();
            float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
            Path path = new Path();
            for (int i = 0; i < closes.size(); i++) {
                // Points are spread evenly across the width: with 3 closes, i = 1 lands at pad +
                // w/2.
                float x = pad + w * i / (closes.size() - 1);
                // Higher closes are drawn higher, with max at pad and min at pad + h. With closes
                // 100, 110 and 120, h 200 and pad 4, y is 204, 104 and 4. When all closes are
                // equal the line sits at mid-height.
                float y = pad + (float) (max == min ? h / 2 : h * (max - closes.get(i)) / (max - min));
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            canvas.drawPath(path, line);
        }
    }
}
