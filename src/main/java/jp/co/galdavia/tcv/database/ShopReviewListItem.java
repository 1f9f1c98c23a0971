/*
 * Holds one shop review: the reviewer's country and name, the item, the date, whether it is
 * recommended, three float scores, a comment and a seller comment.
 */
package jp.co.galdavia.tcv.database;

public class ShopReviewListItem {

	public	String countryname; 
	public	String countryflagurl; 
	public	String buyername;
	public	String iteminfo;
	public	String reviewdate;
	public	boolean isRecommend; 
	public	float quickly;
	public	float communication;
	public	float accurate;
	public	String comment;
	public	String sellercomment;
	
}
