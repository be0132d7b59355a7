package mirivik.fintech.oorth;

/** The sell price page of the gold price chart: what a gram of gold is bought back for, day by day. */
public class SellPriceChartFragment extends PriceChartFragment {

    @Override
    protected String priceType() {
        return "jual";
    }
}
