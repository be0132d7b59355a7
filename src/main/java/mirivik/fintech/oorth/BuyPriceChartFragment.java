package mirivik.fintech.oorth;

/** The buy price page of the gold price chart: what a gram of gold costs, day by day. */
public class BuyPriceChartFragment extends PriceChartFragment {

    @Override
    protected String priceType() {
        return "beli";
    }
}
