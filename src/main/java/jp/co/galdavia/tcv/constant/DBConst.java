/*
 * Table and column name strings for database tables, grouped one block per table, plus one int
 * value of 40. Each block's table-name constant goes with the column constants under it. Column
 * names repeat across tables (id, makeId, modelName), so they are unique only within one table.
 * Changing a value changes the identifier used by any code built from that constant.
 */
package jp.co.galdavia.tcv.constant;

public class DBConst {

    /* faivariteList */
    public static final String FAVORITE_LIST_TABLE_NAME = "FavoriteList";
    /**
     * FavoriteList has thirteen columns. price, usdPrice and totalPrice are three separate
     * columns, and registTime and updateTime are two separate time columns.
     */
    public static final String FAVORITE_LIST_ID = "id";
    public static final String FAVORITE_LIST_ITEM_ID = "itemId";
    public static final String FAVORITE_LIST_MODEL_NAME = "modelName";
    public static final String FAVORITE_LIST_MODEL_YEAR = "modelYear";
    public static final String FAVORITE_LIST_SHOP_NAME = "shopName";
    public static final String FAVORITE_LIST_PRICE = "price";
    public static final String FAVORITE_LIST_USD_PRICE = "usdPrice";
    public static final String FAVORITE_LIST_TOTAL_PRICE = "totalPrice";
    public static final String FAVORITE_LIST_IMAGE_URL = "imageUrl";
    public static final String FAVORITE_LIST_REGIST_TIME = "registTime";
    public static final String FAVORITE_LIST_IS_PAYTRADE = "isPaytrade";
    public static final String FAVORITE_LIST_MAKER_NAME = "makerName";
    public static final String FAVORITE_LIST_UPDATE_TIME = "updateTime";

    /* browzingHistory */
    public static final String BROWZING_HISTORY_TABLE_NAME = "BrowzingHistory";
    /**
     * BrowzingHistory has sixteen columns, and names sit beside their ids (makeId, modelId,
     * transmissionId). The make column is spelled makeName here but makerName in FavoriteList and
     * SearchHistory, so one constant cannot serve both.
     */
    public static final String BROWZING_HISTORY_ID = "id";
    public static final String BROWZING_HISTORY_ITEM_ID = "itemId";
    public static final String BROWZING_HISTORY_MAKE_NAME = "makeName";
    public static final String BROWZING_HISTORY_MODEL_NAME = "modelName";
    public static final String BROWZING_HISTORY_TRIM_NAME = "trimName";
    public static final String BROWZING_HISTORY_MODEL_NO = "modelNo";
    public static final String BROWZING_HISTORY_MODEL_YEAR = "modelYear";
    public static final String BROWZING_HISTORY_DISPLACEMENT = "displacement";
    public static final String BROWZING_HISTORY_TRANSMISSION_NAME = "transmissionName";
    public static final String BROWZING_HISTORY_PRICE = "price";
    public static final String BROWZING_HISTORY_TOTAL_PRICE = "totalPrice";
    public static final String BROWZING_HISTORY_IMAGE_URL = "imageUrl";
    public static final String BROWZING_HISTORY_MAKE_ID = "makeId";
    public static final String BROWZING_HISTORY_MODEL_ID = "modelId";
    public static final String BROWZING_HISTORY_TRANSMISSION_ID = "transmissionId";
    public static final String BROWZING_HISTORY_BROWZING_TIME = "browzingTime";

    /* portList */
    public static final String PORT_LIST_TABLE_NAME = "PortList";
    public static final String PORT_LIST_COUNTRY_NUMBER = "countryNumber";
    public static final String PORT_LIST_PORT_ID = "portId";
    public static final String PORT_LIST_PORT_NAME = "portName";

    /**
     * An int of 40 placed among the string constants, not a column name; the constant by itself
     * limits nothing.
     */
    public static final int BROWZING_HISTORY_TABLE_RECORD_MAX = 40;

    /* modelList */
    public static final String MODEL_TABLE_NAME = "ModelList";
    /**
     * ModelList is a separate table from ModelListCache below, though both use the column names
     * makeId, modelId and modelName.
     */
    public static final String MODEL_MAKER_ID_COLUMN = "makeId";
    public static final String MODEL_MODEL_ID_COLUMN = "modelId";
    public static final String MODEL_MODEL_NAME_COLUMN = "modelName";

    // search history
    public static final String SEARCH_HISTORY_TABLE_NAME = "SearchHistory";
    /**
     * SearchHistory names its key column _id, unlike the plain id of FavoriteList, BrowzingHistory
     * and Inspection. Most names in this group are all lower case, so refer to columns through
     * these constants rather than retyping them.
     */
    public static final String SEARCH_HISTORY_ID = "_id";
    public static final String SEARCH_HISTORY_MAKER_NAME = "makerName";
    public static final String SEARCH_HISTORY_MODEL_NAME = "modelName";
    public static final String SEARCH_HISTORY_BODYSTYLE_NAME = "bodystyleName";
    public static final String SEARCH_HISTORY_TRANSMISSION_NAME = "transmissionname";
    public static final String SEARCH_HISTORY_FUELTYPE_NAME = "fueltypename";
    public static final String SEARCH_HISTORY_DRIVETYPE_NAME = "drivetypename";
    public static final String SEARCH_HISTORY_STEERING_NAME = "steeringname";
    public static final String SEARCH_HISTORY_COLOR_NAME = "colorname";
    public static final String SEARCH_HISTORY_MINIMUM_PRICE = "minimumprice";
    public static final String SEARCH_HISTORY_MAXIMUM_PRICE = "maximumprice";
    public static final String SEARCH_HISTORY_YEAR_FROM = "yearfrom";
    public static final String SEARCH_HISTORY_YEAR_TO = "yearto";
    public static final String SEARCH_HISTORY_DOORS = "doors";
    public static final String SEARCH_HISTORY_MINIMUM_DISPLACEMENT = "minimumdisplacement";
    public static final String SEARCH_HISTORY_MAXIMUM_DISPLACEMENT = "maximumdisplacement";
    public static final String SEARCH_HISTORY_SEARCH_DATE = "searchdate";
    /**
     * These eight id columns match the eight name columns above (maker, model, bodystyle,
     * transmission, fueltype, drivetype, steering, color), so each filter has both a name column
     * and an id column.
     */
    public static final String SEARCH_HISTORY_MAKER_ID = "makerId";
    public static final String SEARCH_HISTORY_MODEL_ID = "modelId";
    public static final String SEARCH_HISTORY_BODYSTYLE_ID = "bodystyleId";
    public static final String SEARCH_HISTORY_TRANSMISSION_ID = "transmissionid";
    public static final String SEARCH_HISTORY_FUELTYPE_ID = "fueltypeid";
    public static final String SEARCH_HISTORY_DRIVETYPE_ID = "drivetypeid";
    public static final String SEARCH_HISTORY_STEERING_ID = "steeringid";
    public static final String SEARCH_HISTORY_COLOR_ID = "colorid";
    /**
     * isbookmarked is a column of SearchHistory itself, separate from the SearchHistoryBookmarked
     * table below.
     */
    public static final String SEARCH_HISTORY_IS_BOOKMARKED = "isbookmarked";
    public static final String SEARCH_HISTORY_ODOMETER = "odometer";
    public static final String SEARCH_HISTORY_MONTH_FROM = "monthfrom";
    public static final String SEARCH_HISTORY_MONTH_TO = "monthto";
    /**
     * The stored column name is specialprice, with no is prefix.
     */
    public static final String SEARCH_HISTORY_IS_SPECIAL_PRICE = "specialprice";

    // bookmarked search history
    public static final String SEARCH_HISTORY_BOOKMARKED_TABLE_NAME =
            "SearchHistoryBookmarked";
    /**
     * SearchHistoryBookmarked has one column constant here, bookmarkeditemid.
     */
    public static final String SEARCH_HISTORY_BOOKMARKED_ITEM_ID =
            "bookmarkeditemid";
    
    /* bodyTypeListCache */
    public static final String BODY_TYPE_LIST_TABLE_NAME = "BodyTypeListCache";
    /**
     * The BodyTypeListCache columns are bodyTypeId, bodyTypeName and count; look these constants
     * up by value, not by the MAKER in their names.
     */
    public static final String BODY_TYPE_LIST_MAKER_ID_COLUMN = "bodyTypeId";
    public static final String BODY_TYPE_LIST_MAKER_NAME_COLUMN = "bodyTypeName";
    public static final String BODY_TYPE_LIST_COUNT_COLUMN = "count";

    /* makerListCache */
    public static final String MAKER_LIST_TABLE_NAME = "MakerListCache";
    /**
     * MakerListCache's makeId has the same spelling as the maker id column in ModelList,
     * ModelListCache, ModelListCacheTime and BrowzingHistory.
     */
    public static final String MAKER_LIST_MAKER_ID_COLUMN = "makeId";
    public static final String MAKER_LIST_MAKER_NAME_COLUMN = "makerName";
    public static final String MAKER_LIST_COUNT_COLUMN = "count";
    /**
     * isPopular is the one MakerListCache column besides id, name and count.
     */
    public static final String MAKER_LIST_IS_POPULAR = "isPopular";

    /* modelListCacheTime */
    public static final String MODEL_LIST_CACHE_TIME_TABLE_NAME = "ModelListCacheTime";
    public static final String MODEL_LIST_CACHE_TIME_MAKER_ID_COLUMN = "makeId";
    public static final String MODEL_LIST_CACHE_TIME_TIME_COLUMN = "time";

    /* logisticsTargetList */
    public static final String LOGISTICS_TARGET_TABLE_NAME = "LogisticsTarget";
    /**
     * FINAL_CONSIGNEE_COUNTRY holds the column name consigneeCountry.
     */
    public static final String LOGISTICS_TARGET_DISCHARGE_PORT_ID = "dischargePortId";
    public static final String LOGISTICS_TARGET_FINAL_CONSIGNEE_COUNTRY = "consigneeCountry";
    
    /* modelListCache */
    public static final String MODEL_LIST_TABLE_NAME = "ModelListCache";
    public static final String MODEL_LIST_MAKER_ID_COLUMN = "makeId";
    public static final String MODEL_LIST_MODEL_NAME_COLUMN = "modelName";
    public static final String MODEL_LIST_MODEL_ID_COLUMN = "modelId";
    public static final String MODEL_LIST_COUNT_COLUMN = "count";
    /**
     * count and image are the columns ModelListCache has beyond those of ModelList.
     */
    public static final String MODEL_LIST_IMAGE = "image";
    
    /* inspection */
    public static final String INSPECTION_TABLE_NAME = "Inspection";
    /**
     * Inspection has both a plain id column and a separate inspectionId column.
     */
    public static final String INSPECTION_ID = "id";
    public static final String INSPECTION_INSPECTION_ID = "inspectionId";
    public static final String INSPECTION_INSPECTION_NAME = "inspectionName";
    public static final String INSPECTION_COUNTRY_ID = "countryId";
        
    /**
     * MessageTemplete has three columns (id, name, text), and its table-name constant comes after
     * them rather than before.
     */
    public static final String MESSAGE_TEMPLETE_ID = "id";
    public static final String MESSAGE_TEMPLETE_NAME = "name";
    public static final String MESSAGE_TEMPLETE_TEXT = "text";
    public static final String MESSAGE_TEMPLETE_TABLE_NAME = "MessageTemplete";
}
