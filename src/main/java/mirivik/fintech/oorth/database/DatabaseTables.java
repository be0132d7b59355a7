/*
 * Creates each table helper lazily through its no-argument constructor and returns the same
 * instance on later calls. OorthDatabase keeps one of these and, in onCreate and onUpgrade, takes
 * the CREATE and DROP statements from every helper in a fixed order. The authorize and chat
 * conversation helpers built here have no database bound, because their no-argument constructors
 * leave it null, so here they act as sources of SQL strings.
 */
package mirivik.fintech.oorth.database;

public class DatabaseTables {
    /**
     * Each field stays null until its accessor first runs. The accessor then stores the new helper
     * here, so later calls reuse it.
     */
    private AuthorizeTable authorizeTable;
    private PersonalChatTable personalChatTable;
    private CommunityChatTable communityChatTable;
    private ChatMessageTable chatMessageTable;
    private GroupChatTable groupChatTable;
    private TrendTable trendTable;
    private CommunityTable communityTable;
    private CategoryTable categoryTable;
    private DonationTable donationTable;
    private TrendCommunityTable trendCommunityTable;
    private CommunityEventTable communityEventTable;
    private CommunityDataNoteTable communityDataNoteTable;
    private PersonalFeedTable personalFeedTable;
    private PopularFeedTable popularFeedTable;
    private HomeFeedTable homeFeedTable;
    private DonationTable2 donationTable2;

    /**
     * Returns an AuthorizeTable without a database. OorthDatabase calls createTableSql and
     * dropTableSql on it.
     */
    public AuthorizeTable authorizeTable() {
        if (authorizeTable == null) {
            authorizeTable = new AuthorizeTable();
        }
        return authorizeTable;
    }

    public CommunityChatTable communityChatTable() {
        if (communityChatTable == null) {
            communityChatTable = new CommunityChatTable();
        }
        return communityChatTable;
    }

    public GroupChatTable groupChatTable() {
        if (groupChatTable == null) {
            groupChatTable = new GroupChatTable();
        }
        return groupChatTable;
    }

    public PersonalChatTable personalChatTable() {
        if (personalChatTable == null) {
            personalChatTable = new PersonalChatTable();
        }
        return personalChatTable;
    }

    /**
     * OorthDatabase calls getCreateTableSql and getDropTableSql on this helper. The four authorize
     * and conversation helpers use createTableSql and dropTableSql instead.
     */
    public ChatMessageTable chatMessageTable() {
        if (chatMessageTable == null) {
            chatMessageTable = new ChatMessageTable();
        }
        return chatMessageTable;
    }
    public DonationTable donationTable() {
        if (donationTable == null) {
            donationTable = new DonationTable();
        }
        return donationTable;
    }

    public CommunityEventTable communityEventTable() {
        if (communityEventTable == null) {
            communityEventTable = new CommunityEventTable();
        }
        return communityEventTable;
    }

    public PersonalFeedTable personalFeedTable() {
        if (personalFeedTable == null) {
            personalFeedTable = new PersonalFeedTable();
        }
        return personalFeedTable;
    }

    public PopularFeedTable popularFeedTable() {
        if (popularFeedTable == null) {
            popularFeedTable = new PopularFeedTable();
        }
        return popularFeedTable;
    }

    public CommunityDataNoteTable communityDataNoteTable() {
        if (communityDataNoteTable == null) {
            communityDataNoteTable = new CommunityDataNoteTable();
        }
        return communityDataNoteTable;
    }
    public TrendTable trendTable() {
        if (trendTable == null) {
            trendTable = new TrendTable();
        }
        return trendTable;
    }
    public TrendCommunityTable trendCommunityTable() {
        if (trendCommunityTable == null) {
            trendCommunityTable = new TrendCommunityTable();
        }
        return trendCommunityTable;
    }
    public CategoryTable categoryTable() {
        if (categoryTable == null) {
            categoryTable = new CategoryTable();
        }
        return categoryTable;
    }
    /**
     * Its statements run seventh in OorthDatabase's create and drop sequences, after the trend
     * table and before the category table.
     */
    public CommunityTable communityTable() {
        if (communityTable == null) {
            communityTable = new CommunityTable();
        }
        return communityTable;
    }


    public HomeFeedTable homeFeedTable() {
        if (homeFeedTable == null) {
            homeFeedTable = new HomeFeedTable();
        }
        return homeFeedTable;
    }

    /**
     * This is the last helper in OorthDatabase's create sequence, so its table is created after
     * all the others.
     */
    public DonationTable2 donationTable2() {
        if (donationTable2 == null) {
            donationTable2 = new DonationTable2();
        }
        return donationTable2;
    }

}
