package mirivik.fintech.oorth;

/** The "Jual" page of the gold history: the account's gold sales. */
public class GoldSellHistoryFragment extends GoldHistoryFragment {

    @Override
    protected String historyType() {
        return "jual";
    }
}
