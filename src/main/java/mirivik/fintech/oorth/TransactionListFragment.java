package mirivik.fintech.oorth;

/** The "Beli" page of the gold history: the account's gold purchases. */
public class TransactionListFragment extends GoldHistoryFragment {

    @Override
    protected String historyType() {
        return "beli";
    }
}
