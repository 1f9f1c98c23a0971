/*
 * One two-column grid row; a null side is drawn invisible.
 */
package jp.co.galdavia.tcv.app.stocklist;

import jp.co.galdavia.tcv.database.StockListItem;

public class StockGrid2Item {

    public StockListItem stockItemLeft;

    public StockListItem stockItemRight;

}
