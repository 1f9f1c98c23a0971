/*
 * Holds one message in a thread: sender, invoice and purchase IDs, the text, attachment data, an
 * action link and a seen flag. The seen flag starts false.
 */
package jp.co.galdavia.tcv.database;

public class MessageListItem {
	public int senderId;
	public int branchNo;
	public String invoiceId;
	public String senderName;
	public String fileUrl;
	public String messageText;
	public String replyDate;
    public String subjectText;
    public String messageStatus;
    public String sellerPrImageURL;
    public int messageDetailId;
    public String purchaseId;
    public String attchText;
    public String attachId;


    public String piVisiblity;
    public String actionUrl;
    public String actionUrlTitle;
    public int pimodifyRequestId;
    public boolean isSeen;
    
}
