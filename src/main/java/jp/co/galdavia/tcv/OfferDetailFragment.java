/*
 * Shows a message thread tied to an item and a purchase: a collapsible header with the deal's
 * step, status text and a context action button, and a chat-style message list below it.
 * onCreateView wires the views, prepares the list, then requests the header. A successful header
 * load fills shared fields such as purchaseId, messageStatus, buttonType and csitem, and then
 * calls refresh, which replaces the list with the latest page. Scrolling to the top loads older
 * pages through the same task field that refresh uses. Screens opened for a result call reload on
 * RESULT_OK, which repeats the header-then-list sequence, and sent messages or pictures trigger a
 * list refresh once posted.
 */
package jp.co.galdavia.tcv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.app.BankInformation;
import jp.co.galdavia.tcv.app.CustomerSupportDialog;
import jp.co.galdavia.tcv.app.DownloadFile;
import jp.co.galdavia.tcv.app.NotificationChannelCreator;
import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.asynctask.DownloadFileTask;
import jp.co.galdavia.tcv.database.CSInfoItem;
import jp.co.galdavia.tcv.database.MessageListItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.FileUtils;
import jp.co.galdavia.tcv.util.HtmlUtils;
import jp.co.galdavia.tcv.util.ImageUtils;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferDetailFragment extends BaseFragment implements AbsListView.OnScrollListener {

	/**
	 * Which screen the header's action button opens; setData picks the value from messageStatus
	 * and onClickActionButton dispatches on it, with None meaning the button is hidden.
	 */
	private enum MessageHeaderButtonType {
		RequestProformaInVoice,
		OrderItem,
		PaymentNotification,
		ItemReceived,
		None
	}
	
    /**
     * Animates the header height in steps by re-posting messages to itself. The no-argument
     * Handler constructor binds it to the looper of the thread that creates the fragment, so the
     * steps run on that thread one by one. Callers start it with a direct handleMessage call,
     * which runs the first step at once, and the rest are queued through sendMessage.
     */
    private class MessageHeaderScrollHandler extends Handler {
    	
    	public static final int OPEN = 0;
    	public static final int CLOSE = 1;
    	
    	@Override
    	public void handleMessage(Message msg) {
    		
    		// The full header height is the inner frame's measured height, and the collapsed
    		// height is the slide bar's dimension, so the header never shrinks below the bar.
    		int maxHeight = infomationInnerFrame.getHeight();
    		int minHeight = getResources().getDimensionPixelSize(R.dimen.message_detail_slide_bar);
    		
    		switch (msg.what) {
				case OPEN: {
					// Opening grows the height by 10% per step until it passes the full height.
					// Example with a full height of 500: 200, 220, 242, 266, 292, 321, 353, 388,
					// 426, 468, then 514 exceeds 500, so the height snaps to 500 and pending OPEN
					// messages are removed.
					if (maxHeight > msg.arg1) {
						updateHeaderViewHeight(msg.arg1);
						messageHeaderScrollHandler.sendMessage(messageHeaderScrollHandler.obtainMessage(OPEN, (msg.arg1 * 11) / 10, 0));
					} else {
						updateHeaderViewHeight(maxHeight);
						removeMessages(OPEN);
					}
					break;
				}
				case CLOSE: {
					// Closing divides the height by three per step. Example with a slide bar of
					// 60: 600, then 200, then 66, then 22 is not above 60, so the height snaps to
					// 60 and pending CLOSE messages are removed.
					if (minHeight < msg.arg1) {
						updateHeaderViewHeight(msg.arg1);
						messageHeaderScrollHandler.sendMessage(messageHeaderScrollHandler.obtainMessage(CLOSE, msg.arg1 / 3, 0));
					} else {
						updateHeaderViewHeight(minHeight);
						removeMessages(CLOSE);
					}
					break;
				}
			}
    	}
    }

	/**
	 * Backed by stockListItem, so changes to that list become visible once notifyDataSetChanged is
	 * called.
	 */
	private MessageListAdapter adapter;
	/**
	 * The messages on screen, oldest first; refresh replaces them and older pages are inserted at
	 * index 0.
	 */
	private ArrayList<MessageListItem> stockListItem;
	/**
	 * True while a list request is running; onScroll checks it so that reaching the top does not
	 * start a second load.
	 */
	private boolean isLoading;
	/**
	 * List header row shown while older messages may still exist; endOfList removes it and sets
	 * this to null, which also stops further paging.
	 */
	private View loadingView;
	private View slideBar;
	private View infomationInnerFrame;
	private ViewGroup informationFrame;
	private ViewGroup informationFrameBase;
	/**
	 * Set by setData from the server's message status; None until the header has loaded.
	 */
	private MessageHeaderButtonType buttonType = MessageHeaderButtonType.None;
	private Button actionButton;
	/**
	 * Created with the fragment, so its looper is that of the thread building the fragment.
	 */
	private MessageHeaderScrollHandler messageHeaderScrollHandler = new MessageHeaderScrollHandler();
	private TextView transactionDetailButton;
	/**
	 * Support contact details; setData overwrites its fields and showCustomerSupport and the list
	 * adapter read them.
	 */
	private CSInfoItem csitem = new CSInfoItem();
	private TextView confirmInvoiceChangeRequestButton;
	private static final int REQUEST_CODE_GALLERY = 1;
	private static final int REQUEST_ORDER_ITEM = 3;
	/**
	 * Holds the template dialog so that the list's click handler can dismiss it after a template
	 * is picked.
	 */
	private Dialog dialog = null;
	private EditText sendMessageEditText;
	/**
	 * Finger position recorded on ACTION_DOWN over the slide bar, used on ACTION_UP to decide the
	 * direction of the header animation.
	 */
	private int messageHeaderTouchStartPosY = 0;
	private static final int REQUEST_PAYMENT_NOTIFICATION = 2;
	private static final int REQUEST_ITEM_RECEIVED = 4;
	private static final int REQUEST_TRANSACTION_INFORMATION = 5;
	private static final int REQUEST_REQUEST_PROFORMA_INVOICE = 6;
	private static final int REQUEST_CAPTURE_IMAGE = 7;
	private static final int REQUEST_INVOICE_CHANGE_REQUEST_CONFIRM = 8;
	private static final int REQUEST_PROFORMA_INVOICE_DETAIL = 9;
	private static final int REQUEST_INPUT_BANKINFORMATION = 10;
	private static final int REQUEST_DOCUMENT_DISTINATION_EDIT = 11;
	/**
	 * Task for the header request; separate from task, so a header load does not cancel a list
	 * load.
	 */
	private ConnectionTask loadHeaderTask;
	/**
	 * Shared by refresh and startOldLoading; each cancels whatever this field holds before
	 * starting, so only the latest list request stays live.
	 */
	private ConnectionTask task;
	/**
	 * Server status code of the deal; it selects the action button and decides whether cancelling
	 * first asks for bank details.
	 */
	private int messageStatus;
	/**
	 * When setData gets a non-empty value here, the invoice-change link opens this URL in a web
	 * view instead of the native confirm screen.
	 */
	private String invoiceChangeUrl;
	private int purchaseId;
	private int serviceContactId;
	private int memberContactId;
	private int pimodifyRequestId;
	private boolean paymentRemind;
	private View baseView;
	private int itemId;
	/**
	 * Number of older messages requested per page by startOldLoading.
	 */
	private int pageSize = 20;
	/**
	 * Set after a failed list request and cleared by refresh; while true, onScroll does not start
	 * paging.
	 */
	private boolean isLoadError = false;
	/**
	 * User id from the latest refresh; the adapter compares each message's senderId with it to
	 * draw the user's own messages differently.
	 */
	private int myUserId;

	/**
	 * Uses csitem as filled by the last header load; before that load it carries the default
	 * values of a new CSInfoItem.
	 */
	public void showCustomerSupport() {

		CustomerSupportDialog dialog = new CustomerSupportDialog(getActivity(), csitem);
		dialog.show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.v("TEST", "onCreateView");

		Bundle bundle = getArguments();
		// Missing arguments fall back to 0 or false; getArguments must return a bundle, since it
		// is used without a null check.
		serviceContactId = bundle.getInt("KEY_SERVICE_CONTACT_ID", 0);
		memberContactId = bundle.getInt("KEY_MEMBER_CONTACT_ID", 0);
		itemId = bundle.getInt("KEY_ITEM_ID", 0);
		paymentRemind = bundle.getBoolean("KEY_START_FROM_PAYMENT_REMINED", false);

		baseView = inflater.inflate(R.layout.fragment_offerdetail, container, false);
		transactionDetailButton = (TextView)baseView.findViewById(R.id.transactionDetailLink);
		
		transactionDetailButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickTransactionInformationLink(v);
			}
		});
		
		confirmInvoiceChangeRequestButton = (TextView)baseView.findViewById(R.id.confirmInvoiceChangeRequestLink);
		confirmInvoiceChangeRequestButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickConfirmInvoiceChangeRequestLink(v);
			}

		});
		actionButton = (Button)baseView.findViewById(R.id.actionButton);
		actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickActionButton();
			}
		});
		informationFrame = (ViewGroup)baseView.findViewById(R.id.informationFrame);
		informationFrameBase = (ViewGroup)baseView.findViewById(R.id.informationFrameBase);
		slideBar = (View)baseView.findViewById(R.id.slideBar);
		slideBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onTouchInformationFrame(v, event);
			}
		});
		
		infomationInnerFrame = (View)baseView.findViewById(R.id.infomationInnerFrame);
		Button sendButton = (Button)baseView.findViewById(R.id.sendButton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickSendButton(v);
			}
		});
		sendMessageEditText = (EditText)baseView.findViewById(R.id.sendMessageEditText);
		sendMessageEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// Collapsing the header on touch makes room for the keyboard and the list;
					// returning false lets the edit text still take focus.
					closeHeader();
				}
				return false;
			}
		});
		View attachFileButton = (View) baseView.findViewById(R.id.attachButton);
		attachFileButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickAttachFileButton(v);
			}
		});
		View templeteButton = (View) baseView.findViewById(R.id.templeteButton);
		templeteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickTempleteButton();
			}
		});
		
		Button accepButton = (Button) baseView.findViewById(R.id.acceptButton);
		accepButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickAcceptButton(v);
			}
		});
		
		Button rejectButton = (Button) baseView.findViewById(R.id.rejectButton);
		rejectButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickRejectButton(v);
			}
		});

		baseView.findViewById(R.id.couponLink).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the order-detail URL from the base URL and memberContactId, and opens it
				// in a web view as a new task, not for a result.
				Uri uri = Uri.parse( SystemState.URL_BASE + getString(R.string.url_order_detail, memberContactId) );
				Intent intent = new Intent( getContext(), PostWebViewActivity.class );
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				intent.putExtra( "KEY_URL", uri.toString() );
				getContext().startActivity(intent);
			}
		});

		messageListView = (ListView)baseView.findViewById(R.id.bodyList);

		// The list must be prepared before the header request, because a successful header load
		// calls refresh, which fills stockListItem and uses the adapter.
		listInit();
		
		loadOfferDetailHeaderInfo();

		// Restores the camera output URI so that a photo result arriving after the fragment was
		// recreated can still be found.
		if (savedInstanceState != null) {
			cameraUri = (Uri) savedInstanceState.getParcelable(SAVED_KEY_CAMERA_URI);
		}

		return baseView;
	}
	
	/**
	 * Sends the cancellation acceptance with flag 1, plus an optional comment, attachment path and
	 * bank details. A modal progress dialog blocks the screen during the request, and on success
	 * reload fetches the header again, which in turn refreshes the list.
	 */
	private void sendAcceptCancel(String comment, String attachFile, BankInformation bankInfo) {
		
		List<NameValuePair> param = WebAPIUtils.getAcceptCancelInvoice(
				getApplicationContext(), memberContactId, 1, purchaseId, comment, attachFile, bankInfo);
		
		ConnectionTask task = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {
			
			private ProgressDialog progressDialog;
			
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				progressDialog = DialogUtils.createProgress(getActivity(), null, getString(R.string.dialog_message_please_wait), false);
				progressDialog.show();
			}
			
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int statusCode, String reason) {
				reload();
			}
		});
		
		task.execute(new String[] { SystemState.URL_MAIN + "get.aspx" });
	}
	
	/**
	 * Sends the same request as sendAcceptCancel with flag 0 and no comment, attachment or bank
	 * details, then reloads on success.
	 */
	private void sendRejectCancel() {
		
		List<NameValuePair> param = WebAPIUtils.getAcceptCancelInvoice(
				getApplicationContext(), memberContactId, 0, purchaseId, null, null, null);
		
		ConnectionTask task = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {
			
			private ProgressDialog progressDialog;
			
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				progressDialog = DialogUtils.createProgress(getActivity(), null, getString(R.string.dialog_message_please_wait), false);
				progressDialog.show();
			}
			
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int statusCode, String reason) {
				reload();
			}
		});
		
		task.execute(new String[] { SystemState.URL_MAIN + "get.aspx" });
	}

	/**
	 * The accept button confirms that the transaction is cancelled. For statuses 400 and 500 the
	 * request is sent only after InputBankInformationActivity returns bank details through
	 * onActivityResult; for all other statuses it is sent at once with an empty BankInformation.
	 */
	private void onClickAcceptButton(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_title_confirm);
		builder.setMessage("Are you sure you want to cancel the transaction?");
		builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if(messageStatus == 400 || messageStatus == 500) {
					Intent intent = new Intent(getApplicationContext(), InputBankInformationActivity.class);
					startActivityForResult(intent, REQUEST_INPUT_BANKINFORMATION);
				} else {
					sendAcceptCancel(null, null, new BankInformation());
				}
				
			}
		});
		builder.setNegativeButton(R.string.dialog_btn_confirm_cancel, null);
		builder.create().show();
	}
	/**
	 * Asks for confirmation, then sends the rejection of the cancellation request.
	 */
	private void onClickRejectButton(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_title_confirm);
		builder.setMessage("Are you sure you want to reject the transaction cancellation?");
		builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendRejectCancel();
			}
		});
		builder.setNegativeButton(R.string.dialog_btn_confirm_cancel, null);
		builder.create().show();
	}

	private void onClickAttachFileButton(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(new String[] {
				getString(R.string.select_picture_from_camera),
				getString(R.string.select_picture_from_gallery) },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the camera entry and index 1 the gallery entry, matching the
						// order of the item strings above.
						switch (which) {
						case 0:

							// "android.permission.WRITE_EXTERNAL_STORAGE"の権限が
							// 付与されていない場合は要求する
							int permissionCheck = ContextCompat
									.checkSelfPermission(
											getApplicationContext(),
											android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
							// When the permission is missing, this branch only asks for it and
							// does not open the camera; the user has to pick the camera entry
							// again after granting it.
							if (permissionCheck == PackageManager.PERMISSION_DENIED) {
								ActivityCompat
										.requestPermissions(
												getActivity(),
												new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
												0);
							} else {
								onClickSelectPictureFromCamera();
							}

							break;
						case 1:
							onClickSelectPictureFromGallery();
							break;

						default:
							// 何もしない
							break;
						}

					}
				});
		builder.create().show();
	}

	private void onClickSelectPictureFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");

		startActivityForResult(intent,
				REQUEST_CODE_GALLERY);
	}

	private void onClickSelectPictureFromCamera() {

		// The output URI is kept in a field because the camera writes to it and the result does
		// not carry it back; onSaveInstanceState stores it across recreation.
		cameraUri = FileUtils.getPhotoSaveUri(getApplicationContext());

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// MediaStore.EXTRA_OUTPUT付きのIntentを発行
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

		startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
	}

	private Uri cameraUri;

	private static final String SAVED_KEY_CAMERA_URI = "SAVED_KEY_CAMERA_URI";

	private ListView messageListView;

	@SuppressLint("InflateParams")
	private void showConfirmUseCaptureAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.dialog_title_confirm);

		View view = getInflater().inflate(R.layout.dialog_confirm_use_capture,
				null);

		ImageView demoImageView = (ImageView) view.findViewById(R.id.demoImage);

		if (cameraUri != null) {
			String path = FileUtils
					.getFilePathFromUri(getApplicationContext(), cameraUri);

			// The decoded bitmap is rotated by the EXIF orientation so the preview appears
			// upright.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			bitmap = ImageUtils.rotateBitmapByExif(bitmap,
					ImageUtils.getOrientation(path));

			demoImageView.setImageBitmap(bitmap);
		}

		builder.setView(view);

		builder.setPositiveButton(R.string.dialog_btn_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cameraUri != null) {
							String path = FileUtils.getFilePathFromUri(
									getApplicationContext(), cameraUri);
							sendMessage(null, path);
						}
					}
				});
		builder.setNegativeButton(R.string.dialog_btn_confirm_cancel, null);
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each RESULT_OK case below that calls reload has no break and falls into the
		// RESULT_CANCELED case, whose break ends the switch, so reload runs only once.
		super.onActivityResult(requestCode, resultCode, data);

		// ギャラリーから画像を選択した場合
		if (requestCode == REQUEST_CODE_GALLERY) {

			// ピックした結果の分岐
			switch (resultCode) {

			// ピックに成功した場合
			case Activity.RESULT_OK:

				// Cursorの初期化
				String[] projection = { MediaStore.MediaColumns.DATA };
				// Asks the content resolver for the picked image's file path through the DATA
				// column.
				Cursor cursor = getActivity().getContentResolver().query(
						data.getData(), projection, null, null, null);

				// 既に読み込まれているファイルの絶対パスを出す設定
				if (cursor.getCount() == 1) {

					cursor.moveToNext();
					String filePath = cursor.getString(0); // 絶対パスを取得

					// When the provider returns no path, the image is copied into the media store
					// to get a readable file path instead.
					if (StringUtils.isEmpty(filePath)) {
						Uri selectedImageUri = data.getData();
						filePath = getImageUrlWithAuthority(getContext(),
								selectedImageUri);
					}
					if (StringUtils.isNotEmpty(filePath)) {
						sendMessage(null, filePath);
					}
				}
				cursor.close();
				break;

			case Activity.RESULT_CANCELED:
				break;

			case Activity.RESULT_FIRST_USER:
				break;

			default:
				break;
			}

		} else if (requestCode == REQUEST_CAPTURE_IMAGE) {
			// 撮影した結果の分岐
			switch (resultCode) {

			// 撮影に成功した場合
			case Activity.RESULT_OK:
				// The photo is already written to cameraUri, so the result intent is not read
				// here.
				showConfirmUseCaptureAlert();
				break;

			case Activity.RESULT_CANCELED:
				break;

			case Activity.RESULT_FIRST_USER:
				break;

			default:
				break;
			}
		} else if (requestCode == REQUEST_REQUEST_PROFORMA_INVOICE) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				reload();
			case Activity.RESULT_CANCELED:
				break;
			case Activity.RESULT_FIRST_USER:
				break;

			default:
				break;
			}
		} else if (requestCode == REQUEST_ORDER_ITEM) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				reload();
			case Activity.RESULT_CANCELED:
				break;
			case Activity.RESULT_FIRST_USER:
				break;

			default:
				break;
			}
		} else if (requestCode == REQUEST_PAYMENT_NOTIFICATION) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				reload();
			case Activity.RESULT_CANCELED:
				break;
			case Activity.RESULT_FIRST_USER:
				break;

			default:
				break;
			}
		} else if (requestCode == REQUEST_ITEM_RECEIVED) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				reload();
			case Activity.RESULT_CANCELED:
				break;
			case Activity.RESULT_FIRST_USER:
				break;

			default:
				break;
			}
		} else if (requestCode == REQUEST_TRANSACTION_INFORMATION) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				reload();
			case Activity.RESULT_CANCELED:
				break;
			case Activity.RESULT_FIRST_USER:
				break;

			default:
				break;
			}
		} else if (requestCode == REQUEST_INVOICE_CHANGE_REQUEST_CONFIRM) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				reload();
			case Activity.RESULT_CANCELED:
				break;
			case Activity.RESULT_FIRST_USER:
				break;

			default:
				break;
			}
		} else if (requestCode == REQUEST_PROFORMA_INVOICE_DETAIL) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				reload();
			case Activity.RESULT_CANCELED:
				break;
			case Activity.RESULT_FIRST_USER:
				break;

			default:
				break;
			}
		} else if (requestCode == REQUEST_INPUT_BANKINFORMATION) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					// The bank-information screen returns the comment, attachment path and bank
					// details that sendAcceptCancel sends with the acceptance.
					String comment = data.getStringExtra("KEY_COMMENT");
					String attachFile = data.getStringExtra("KEY_ATTACH_FILE");
					BankInformation bankInfo = (BankInformation) data.getSerializableExtra("KEY_BANK_INFO");
					sendAcceptCancel(comment, attachFile, bankInfo);
					
				case Activity.RESULT_CANCELED:
					break;
				case Activity.RESULT_FIRST_USER:
					break;
	
				default:
					break;
			}
		} else if (requestCode == REQUEST_DOCUMENT_DISTINATION_EDIT) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				reload();

			case Activity.RESULT_CANCELED:
				break;
			case Activity.RESULT_FIRST_USER:
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Returns null when the URI has no authority or the stream cannot be opened. Otherwise the
	 * image is decoded, stored as a new media-store image, and the file path of that copy is
	 * returned.
	 */
	private String getImageUrlWithAuthority(Context context, Uri uri) {
		InputStream is = null;
		if (uri.getAuthority() != null) {

			try {
				is = context.getContentResolver().openInputStream(
						uri);
				Bitmap bmp = BitmapFactory.decodeStream(is);

				Uri savedImageUri = writeToTempImageAndGetPathUri(context, bmp);

				return getRealPathFromURI(savedImageUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		return null;
	}

	/**
	 * MediaStore.Images.Media.insertImage adds the bitmap to the shared image store under the
	 * title "Title" and returns the new entry's content URI as a string, which is parsed here.
	 */
	private Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);

		return Uri.parse(path);
	}

	/**
	 * Reads the DATA column of the first row as the file path; the query must return a cursor with
	 * at least one row.
	 */
	private String getRealPathFromURI(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver()
				.query(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	/**
	 * Lists the message templates in a dialog; picking one puts that item's id text into the
	 * message field without sending it.
	 */
	private void onClickTempleteButton() {
		SpinnerItem[] templetes = SpinnerParams
				.createMessageTempleteDialogItem(getApplicationContext());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("Message Templete");
		builder.setNeutralButton("close", null);

		if (templetes != null && templetes.length > 0) {

			ListView listView = new ListView(getApplicationContext());

			final SpinnerAdapter adapter = new SpinnerAdapter(
					getApplicationContext(),
					android.R.layout.simple_list_item_1, templetes);

			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {

					SpinnerItem item = (SpinnerItem) adapter.getItem(pos);
					sendMessageEditText.setText(item.id);
					// Refers to the dialog field, which is assigned below before the dialog is
					// shown, so it is set by the time a row can be clicked.
					dialog.dismiss();
				}
			});

			builder.setView(listView);

		} else {
			builder.setMessage(R.string.dialog_message_templete_none);
		}

		dialog = builder.create();
		dialog.show();
	}

	private void onClickSendButton(View v) {
		// Empty text is ignored; the field is cleared right after the send is started, not after
		// the server confirms it.
		String message =sendMessageEditText.getText().toString();
		if( StringUtils.isNotEmpty( message ) ) {
			sendMessage( message, null );
			sendMessageEditText.setText("");
		}
	}

	/**
	 * Text or an attachment path is sent; when CommonUtils.mailAddressCheck flags the text, the
	 * user must confirm before sending.
	 */
	private void sendMessage(final String text, final String attachFile) {
		
		if ( CommonUtils.mailAddressCheck(text) ) { //if string include mail address.
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( R.string.dialog_title_confirm );
			builder.setMessage(R.string.comment_warning_message_include_email_address);
			builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendMessageInner( text, attachFile );
				}
			} );
			builder.setNegativeButton(R.string.dialog_btn_confirm_cancel, null);
			builder.create().show();
		} else {
			sendMessageInner( text, attachFile );
		}
	}
	
	/**
	 * A "sending" footer row is shown at the bottom of the list while the request runs, and
	 * removed when it ends. On success the whole list is reloaded through refresh, so the new
	 * message appears from server data.
	 */
	private void sendMessageInner( String text, String attachFile ) {
		
		final View sendingView = getInflater().inflate(R.layout.sending_footer, null);
		List<NameValuePair> param = WebAPIUtils.getSendMessage(getApplicationContext(), serviceContactId, memberContactId, text, attachFile);
		ConnectionTask task = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {
			@Override
			public void onPreExecute() {
				messageListView.addFooterView(sendingView);
				// Scrolls to the last row, which is now the footer, so the user sees the sending
				// indicator.
				messageListView.setSelection(messageListView.getAdapter().getCount() -1);
			}
			
			@Override
			public void onPostExecute() {
				messageListView.removeFooterView(sendingView);
			}
			
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result,
					int statusCode, String reason) {
				refresh();
			}
		});
		
		task.execute(new String[] { SystemState.URL_MAIN + "get.aspx" });
	}

	/**
	 * buttonType is set by setData; with None nothing happens, and setData also hides the button
	 * in that case.
	 */
	private void onClickActionButton() {
		switch (buttonType) {
		case RequestProformaInVoice:
			onClickRequestProformaInvoiceButton();
			break;
		case OrderItem:
			onClickOrderItemButton();
			break;
		case PaymentNotification:
			onClickPaymentNotificationButton();
			break;
		case ItemReceived:
			onClickItemReceivedButton();
			break;
		default:
			break;
		}
	}
	
	private void onClickTransactionInformationLink(View v) {
		Intent intent = new Intent(getContext(), TransactionInformationActivity.class);
		intent.putExtra("KEY_SERVICE_CONTACT_ID", serviceContactId);
		intent.putExtra("KEY_MEMBER_CONTACT_ID", memberContactId);
		intent.putExtra("KEY_ITEM_ID", itemId);
		// The purchase id is passed here as a decimal string, while the other screens receive it
		// as an int.
		intent.putExtra("KEY_PURCHASE_ID", Integer.toString(purchaseId));
		
		startActivityForResult(intent, REQUEST_TRANSACTION_INFORMATION);
	}
	
	private void onClickConfirmInvoiceChangeRequestLink(View v) {

		// A URL from the header takes precedence; it opens in a web view as a new task, so no
		// result comes back and no reload follows.
		if( StringUtils.isNotEmpty( invoiceChangeUrl ) ) {
			Intent intent = new Intent(getContext(), PostWebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("KEY_URL", invoiceChangeUrl );
			getContext().startActivity(intent);
		} else {
			Intent intent = new Intent(getContext(), InvoiceChangeRequestConfirmActivity.class);
			intent.putExtra("KEY_SERVICE_CONTACT_ID", serviceContactId);
			intent.putExtra("KEY_MEMBER_CONTACT_ID", memberContactId);
			intent.putExtra("KEY_ITEM_ID", itemId);
			intent.putExtra("KEY_PURCHASE_ID", purchaseId);
			intent.putExtra("KEY_PRIMODIFY_REQUEST_ID", pimodifyRequestId);
			startActivityForResult(intent, REQUEST_INVOICE_CHANGE_REQUEST_CONFIRM);
		}
		
	}

	/**
	 * メッセージ詳細ヘッダ部分の情報を取得する。 取得後refreshが呼ばれる。
	 */
	private void loadOfferDetailHeaderInfo() {
		
		// Header and list loads run separately; the list is only requested from inside this task's
		// success handler.
		List<NameValuePair> param = WebAPIUtils.getMessageHeader(getApplicationContext(),
				serviceContactId, memberContactId);
		
		loadHeaderTask = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {
			
			private View progress;

			@Override
			public void onPreExecute() {
				// The header is hidden and a progress frame shown while loading; both are switched
				// back in onPostExecute, whatever the outcome.
				setHeaderVisivility(View.GONE);
				progress = baseView.findViewById(R.id.loadingProgressFrame);
				progress.setVisibility(View.VISIBLE);
 			}
			
			@Override
			public void onPostExecute() {
				setHeaderVisivility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
			
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int statusCode, String reason) {
				try {
					// If setData throws on a missing required key, refresh is skipped and the list
					// is not loaded.
					setData(result);
					refresh();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		loadHeaderTask.execute(new String[] { SystemState.URL_MAIN + "get.aspx" });
	}

	private void setHeaderVisivility(int visible) {
		baseView.findViewById(R.id.headerFrame).setVisibility(visible);
	}
	
	/**
	 * Reads the header JSON into fields and sets up the header views. The keys read with getString
	 * or getInt are required and throw JSONException when missing, while the optInt and optString
	 * keys default to 0 or an empty string. The action button, transaction link, invoice-change
	 * link, accept and reject frame, document address button and coupon link are each shown or
	 * hidden from these values.
	 */
	protected void setData(JSONObject result) throws JSONException {
		
		String step = result.getString("step");
		String headerText = result.getString("headertext");
		purchaseId = result.getInt("purchaseid");
		messageStatus = result.getInt("messagestatus");
		int buttonVisible = result.getInt("buttonvisible");
		// The value is not kept, but a missing key still throws and stops the rest of setData.
		result.getString("moneyreceivedterm");
		pimodifyRequestId = result.optInt("pimodifyrequestid");
		int isInvoiceChanging = result.optInt("isinvoicechanging");
		invoiceChangeUrl = result.optString("invoicechangeurl");
		// A flag counts as set only when it equals 1, and a missing key counts as 0.
		boolean transactionVisible = result.optInt("transactionvisible") == 1 ? true : false;
		boolean isOverPurchaseTerm = result.optInt( "isoverpurchaseterm" ) == 1 ? true : false;
		boolean hasCoupon = result.optInt( "couponCount" ) > 0 ? true : false;
		csitem.isCSCountry = result.optInt("iscscountry") == 1?true:false;
		csitem.TelphoneNumber = result.optString("csphonecontact");
		csitem.WorkingHours = result.optString("cscsofficehours");
		csitem.CountryName = result.optString("cscountryname");
		csitem.FlagUrl = result.optString("cscountryflagurl");
		csitem.CSDetailUrl = result.optString("csdetailpageurl");
		
		TextView stepText = (TextView)baseView.findViewById(R.id.stepText);
		stepText.setText(step);
		TextView headerMessageText = (TextView)baseView.findViewById(R.id.headerMessageText);
		// The header text is HTML, and LinkMovementMethod makes its anchors clickable.
		MovementMethod mMethod = LinkMovementMethod.getInstance();
		headerMessageText.setMovementMethod(mMethod);

		int isInvoiceReplacementMsg = 0;
		// Both extra keys are checked with isNull, so a missing or JSON-null value keeps the
		// defaults of 0 and an empty link.
		if (!result.isNull("additionalinvoicelinkvisible")) {
			isInvoiceReplacementMsg = result.optInt("additionalinvoicelinkvisible");
		}

		String invoiceReplacementMsgLink = "";
		if (!result.isNull("additionalinvoicelinkurl")) {
			invoiceReplacementMsgLink = result.getString("additionalinvoicelinkurl");
		}

		// When the flag is 1, a paragraph and a link to the balance invoice are appended, with the
		// link built from URL_HOME plus the relative path from the response.
		if(isInvoiceReplacementMsg==1){
			String AddText = "<br>Your fund transfer request is under process. You need to pay the outstanding balance.<br><a href=\""
					+ SystemState.URL_HOME + invoiceReplacementMsgLink + "\">See invoice for balance payment from here.</a>";
			headerText = headerText + AddText;
		}

		headerMessageText.setText(Html.fromHtml(headerText));
		// The transaction link shows only when the status is at least 200 and transactionvisible
		// is 1; a status of 150 hides it even with the flag set.
		if (messageStatus >= 200) {
			if(transactionVisible) {
				transactionDetailButton.setVisibility(View.VISIBLE);
			} else {
				transactionDetailButton.setVisibility(View.GONE);
			}
		} else {
			transactionDetailButton.setVisibility(View.GONE);
		}
		
		// An invoice change in progress overrides the check above: the transaction link is hidden
		// and the confirm link shown.
		if (isInvoiceChanging > 0) {
			
			transactionDetailButton.setVisibility(View.GONE);
			confirmInvoiceChangeRequestButton.setVisibility(View.VISIBLE);
		} else {

			confirmInvoiceChangeRequestButton.setVisibility(View.GONE);
		}
		
		// Statuses 0 and 50 lead to requesting a proforma invoice, 100 to ordering unless the
		// purchase term is over, 200 to payment notification and 600 to confirming receipt. For
		// example, status 100 with isoverpurchaseterm 1 shows "Request Proforma Invoice". Any
		// other status gives None.
		switch (messageStatus) {
		case 0:
		case 50:
			buttonType = MessageHeaderButtonType.RequestProformaInVoice;
			break;
		case 100:
			if( isOverPurchaseTerm ) {
				buttonType =  MessageHeaderButtonType.RequestProformaInVoice;
			} else {
				buttonType = MessageHeaderButtonType.OrderItem;
			}
			break;
		case 200:
			buttonType = MessageHeaderButtonType.PaymentNotification;
			break;
		case 600:
			buttonType = MessageHeaderButtonType.ItemReceived;
			break;
		default:
			buttonType = MessageHeaderButtonType.None;
			break;
		}

		// Even with buttonvisible set to 1, a None type hides the button through the default case.
		if ( buttonVisible == 1) {

			setActionButtonVisivility(View.VISIBLE);
			
			switch (buttonType) {
			case RequestProformaInVoice:
				actionButton.setText("Request Proforma Invoice");
				break;

			case OrderItem:
				actionButton.setText("Order Item");
				break;

			case PaymentNotification:
				actionButton.setText("Payment Notification");
				break;

			case ItemReceived:
				actionButton.setText("Item received");
				break;

			default:
				setActionButtonVisivility(View.GONE);
				break;
			}

		} else {
			setActionButtonVisivility(View.GONE);
		}

		boolean acceptButtonVisible = (result.optInt("acceptbuttonvisible") == 1) ? true : false;

		View acceptCancelFrame = baseView.findViewById(R.id.acceptCancelFrame);
		// When the accept and reject frame is shown, it also hides the invoice-change confirm link
		// set above.
		if(acceptButtonVisible) {
			acceptCancelFrame.setVisibility(View.VISIBLE);
			confirmInvoiceChangeRequestButton.setVisibility(View.GONE);
		} else {
			acceptCancelFrame.setVisibility(View.GONE);
		}

		int documentsDistinationButtonStatus = result.optInt( "documentdestinationstatus" );
		setDocumentsDistinationButton( documentsDistinationButtonStatus );
		
		setHeaderVisivility(View.VISIBLE);

		LinearLayout couponFrame = (LinearLayout) baseView.findViewById(R.id.couponFrame);
		couponFrame.setVisibility(View.GONE);
		// The coupon link appears only next to the Order Item button and only when couponCount is
		// above 0; it is hidden on every other load.
		if (buttonType == MessageHeaderButtonType.OrderItem && hasCoupon) {
			TextView couponLink = (TextView) baseView.findViewById(R.id.couponLink);
			couponLink.setPaintFlags(couponLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			couponFrame.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Status 1 shows an "Enter" button and status 2 an "Edit" button with a different background.
	 * Status 0 and unknown values hide the button and give the action button a bottom margin equal
	 * to the slide bar height. The isAdded check skips everything once the fragment is detached,
	 * since getResources would then fail.
	 */
	private void setDocumentsDistinationButton(int status) {
		if (isAdded()) {
			
			Button documentsDistinationButton = (Button) baseView.findViewById(R.id.DocumentsDistinationButton);

			// These are the action button's own layout params, changed in place, so the new margin
			// applies on the next layout pass.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionButton.getLayoutParams();

			String title = "";
			switch (status) {
			case 0:

				documentsDistinationButton.setVisibility(View.GONE);
				params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.message_detail_slide_bar);

				break;
			case 1:
				title = "Enter Document Delivery Address ";

				params.bottomMargin = 0;

				documentsDistinationButton.setVisibility(View.VISIBLE);
				documentsDistinationButton.setText(title);
				documentsDistinationButton.setBackgroundResource(R.drawable.default_button);

				break;
			case 2:
				title = "Edit Document Delivery Address ";

				params.bottomMargin = 0;

				documentsDistinationButton.setVisibility(View.VISIBLE);
				documentsDistinationButton.setText(title);
				documentsDistinationButton.setBackgroundResource(R.drawable.used_button);

				break;
			default:

				params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.message_detail_slide_bar);
				documentsDistinationButton.setVisibility(View.GONE);
				break;
			}

			// The title is captured in a final local so the click listener opens the address
			// screen with the same wording as the button.
			final String documentDistinationActivityTitle = title;
			documentsDistinationButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					startInputDocumentsDistinationActivity(documentDistinationActivityTitle);
				}
			});
		}
	}

	private void startInputDocumentsDistinationActivity(String title) {
		Intent intent = new Intent(getApplicationContext(), InputDocumentsDistinationActivity.class);
		intent.putExtra("KEY_ITEM_ID", itemId);
		intent.putExtra("KEY_MEMBER_CONTACT_ID", memberContactId);
		intent.putExtra("KEY_SCREEN_TITLE", title);
		
		startActivityForResult(intent, REQUEST_DOCUMENT_DISTINATION_EDIT);
	}

	private void setActionButtonVisivility(int visible) {

		// A spacer view takes the action button's place while it is hidden, and is hidden again
		// when the button shows.
		View spaceView = baseView.findViewById(R.id.spaceView);
		if (visible == View.GONE) {
			spaceView.setVisibility(View.VISIBLE);
		} else {
			spaceView.setVisibility(View.GONE);
		}
		actionButton.setVisibility(visible);
	}

	private void onClickRequestProformaInvoiceButton() {
		Intent intent = new Intent(getApplicationContext(),
				RequestProformaInvoiceActivity.class);
		intent.putExtra("KEY_SERVICE_CONTACT_ID", serviceContactId);
		intent.putExtra("KEY_MEMBER_CONTACT_ID", memberContactId);
		intent.putExtra("KEY_ITEM_ID", itemId);
		startActivityForResult(intent, REQUEST_REQUEST_PROFORMA_INVOICE);
	}

	private void onClickOrderItemButton() {
		Intent intent = new Intent(getApplicationContext(),
				OrderBeforeActivity.class);
		intent.putExtra("KEY_SERVICE_CONTACT_ID", serviceContactId);
		intent.putExtra("KEY_MEMBER_CONTACT_ID", memberContactId);
		intent.putExtra("KEY_ITEM_ID", itemId);
		// Always passes true for this flag when opening the order screen.
		intent.putExtra("KEY_MONEY_COLLECTION_SET_TLEMENT", true);
		startActivityForResult(intent, REQUEST_ORDER_ITEM);
	}

	private void onClickPaymentNotificationButton() {
		Intent intent = new Intent(getApplicationContext(),
				PaymentNotificationActivity.class);
		intent.putExtra("KEY_SERVICE_CONTACT_ID", serviceContactId);
		intent.putExtra("KEY_MEMBER_CONTACT_ID", memberContactId);
		intent.putExtra("KEY_ITEM_ID", itemId);
		intent.putExtra("KEY_PURCHASE_ID", purchaseId);
		intent.putExtra("KEY_START_FROM_PAYMENT_REMINED", paymentRemind);
		// The date difference comes from the intent returned by getIntent, defaulting to 0 when
		// absent.
		intent.putExtra("KEY_PAYMENT_DATE_DIFF", getIntent().getIntExtra("KEY_PAYMENT_DATE_DIFF", 0));
		startActivityForResult(intent, REQUEST_PAYMENT_NOTIFICATION);
	}

	private void onClickItemReceivedButton() {
		Intent intent = new Intent(getApplicationContext(),
				ItemReceivedActivity.class);
		intent.putExtra("KEY_SERVICE_CONTACT_ID", serviceContactId);
		intent.putExtra("KEY_MEMBER_CONTACT_ID", memberContactId);
		intent.putExtra("KEY_ITEM_ID", itemId );
		intent.putExtra("KEY_PURCHASE_ID", purchaseId );
		startActivityForResult(intent, REQUEST_ITEM_RECEIVED);
	}

	/**
	 * Starts the close animation from the inner frame's current height; the first step runs
	 * synchronously in this call.
	 */
	private void closeHeader() {
		if (isHeaderOpen()) {
			messageHeaderScrollHandler.handleMessage(messageHeaderScrollHandler.obtainMessage(MessageHeaderScrollHandler.CLOSE, infomationInnerFrame.getHeight(), 0));
		}
	}

	/**
	 * The header counts as open when its base frame is taller than the collapsed slide bar height.
	 */
	private boolean isHeaderOpen() {
		int minHeight = getResources().getDimensionPixelSize(R.dimen.message_detail_slide_bar);
		return informationFrameBase.getHeight() > minHeight;
	}

	/**
	 * Handles drags on the slide bar. MOVE follows the finger directly, and UP starts an OPEN or
	 * CLOSE animation from the release point. Returning true consumes every event so that MOVE and
	 * UP keep arriving.
	 */
	private boolean onTouchInformationFrame(View v, MotionEvent event) {

		// Converts the raw screen Y into a position below the action bar, so it can be used
		// directly as a header height.
		int touchY = (int) event.getRawY() - getResources().getDimensionPixelSize(R.dimen.action_bar_height);

		LogUtils.v("TEST", "x = " + event.getX() + ", y = " + event.getY());

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			messageHeaderTouchStartPosY = touchY;
			break;
		case MotionEvent.ACTION_UP:
			// Example with an inner frame 800 high, so the center is 400: a drag from 100 to 500
			// opens, and a drag from 600 to 300 closes. A drag that does not cross the center,
			// such as 100 to 300, opens when released above the center and closes when released
			// below it.
			int centerPosY = infomationInnerFrame.getHeight() / 2;
			if (messageHeaderTouchStartPosY < centerPosY && touchY > centerPosY) {
				messageHeaderScrollHandler.handleMessage(messageHeaderScrollHandler.obtainMessage(MessageHeaderScrollHandler.OPEN, touchY, 0));
			} else if (messageHeaderTouchStartPosY > centerPosY && touchY < centerPosY) {
				messageHeaderScrollHandler.handleMessage(messageHeaderScrollHandler.obtainMessage(MessageHeaderScrollHandler.CLOSE, touchY, 0));
			} else {
				if(touchY > centerPosY) {
					messageHeaderScrollHandler.handleMessage(messageHeaderScrollHandler.obtainMessage(MessageHeaderScrollHandler.CLOSE, touchY, 0));
				} else {
					messageHeaderScrollHandler.handleMessage(messageHeaderScrollHandler.obtainMessage(MessageHeaderScrollHandler.OPEN, touchY, 0));
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			updateHeaderViewHeight(touchY);
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Clamps the height between the slide bar height and the full inner frame height. It then sets
	 * the layout params and also calls layout directly, so the header, slide bar and list move at
	 * once during a drag instead of waiting for a layout pass.
	 */
	private void updateHeaderViewHeight(int yPos) {

		int maxHeight = infomationInnerFrame.getHeight();
		if (yPos > maxHeight) {
			yPos = maxHeight;
		}

		int slideBarHeight = getResources().getDimensionPixelSize(R.dimen.message_detail_slide_bar);
		if (yPos < slideBarHeight) {
			yPos = slideBarHeight;
		}

		informationFrameBase.getLayoutParams().height = yPos;
		informationFrameBase.layout(informationFrameBase.getLeft(), informationFrameBase.getTop(), informationFrameBase.getRight(), yPos);
		
		informationFrame.getLayoutParams().height = yPos;
		informationFrame.layout(informationFrameBase.getLeft(), informationFrameBase.getTop(), informationFrameBase.getRight(), yPos);
		
		// The slide bar is placed at the bottom edge of the header, and the list's top is moved to
		// the same edge.
		slideBar.layout(slideBar.getLeft(), yPos - slideBarHeight, slideBar.getRight(), yPos);
		
		messageListView.layout(messageListView.getLeft(), yPos, messageListView.getRight(), messageListView.getBottom());
	}
	
	/**
	 * Reloads only the header; the list follows because a successful header load calls refresh.
	 */
	public void reload() {
		loadOfferDetailHeaderInfo();
	}

	private void listInit() {
		
		stockListItem = new ArrayList<MessageListItem>();
		
		loadingView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_loading, null);
		// The loading row is added as a list header before setAdapter, since older platforms
		// reject header views added after the adapter is set.
		messageListView.addHeaderView(loadingView);
		
		// The adapter shares the stockListItem instance, so that list must be changed in place and
		// never reassigned after this.
		adapter = new MessageListAdapter(getContext(), 0, stockListItem);
		
		messageListView.setAdapter(adapter);
		messageListView.setOnScrollListener(this);
	}

	/**
	 * Public entry point that reloads the latest page of messages.
	 */
	public void requestLoad() {
		refresh();
	}

	/**
	 * Returns null only for a null array. Items are added from the last array index down to 0, so
	 * [A, B, C] becomes [C, B, A]. The keys read with getInt or getString are required; a missing
	 * one stops the loop and the items parsed so far are returned.
	 */
	private ArrayList<MessageListItem> convertToArrayListFromJSON(JSONArray array) {
		if (array == null) {
			return null;
		}
		ArrayList<MessageListItem> items = new ArrayList<MessageListItem>();
		try {
			for (int i = array.length() - 1; i >= 0; i--) {
				JSONObject json = array.getJSONObject(i);
				MessageListItem item = new MessageListItem();

				item.messageDetailId = json.getInt("messagedetailid");
				item.senderId = json.getInt("senderid");
				item.messageStatus = json.getString("messagestatus");
				item.replyDate = json.getString("replydate");
				item.messageText = json.getString("messagetext");
				item.purchaseId = json.getString("purchaseid");
				item.invoiceId = json.getString("invoiceid");
				item.attachId = json.getString("attachid");
				item.fileUrl = json.getString("fileurl");
				item.subjectText = json.getString("subjecttext");
				item.actionUrl = json.optString("actionurl");
				item.actionUrlTitle = json.optString("actionurltitle");
				item.piVisiblity = json.optString("pivisibility");
				item.isSeen = (json.optInt("isseen") == 1);
				item.attchText = json.optString("attachtext");
				item.senderName = json.optString("sendername");
				item.branchNo = json.optInt( "branchno" );
				item.pimodifyRequestId = json.optInt("pimodifyrequestid");
				item.sellerPrImageURL = json.optString("sellerprimageurl");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	private void onRefreshSuccessed(JSONObject result) {
		try {
			// The user id is stored before the list changes, so getView can tell the user's own
			// messages apart from the others.
			myUserId = result.getInt("userid");
			JSONArray array = result.getJSONArray("items");
			ArrayList<MessageListItem> list = convertToArrayListFromJSON(array);
			// Replaces the shown messages with the latest page; older pages loaded before this are
			// dropped.
			if( list != null) {
				stockListItem.clear();
				stockListItem.addAll(list);
			} else {
				//json convert error
				LogUtils.w("galdavia", "response json data convert failed.");
			}
			// A missing or non-positive havenext removes the loading row, which also stops further
			// paging from onScroll.
			int haveNext = result.optInt("havenext");
			if(haveNext <= 0) {
				endOfList();
			}
			adapter.notifyDataSetChanged();
			// Row 0 is the loading header while it exists, so selecting the item count scrolls to
			// the last message: with 20 messages and the header, rows run 0 to 20, and row 20 is
			// the newest.
			messageListView.setSelection(stockListItem.size());
		} catch (JSONException e) {
			e.printStackTrace();
			//エラー
			endOfList();
		}
	}
	
	private void onOldLoadingSuccessed(JSONObject result) {
		try {
			JSONArray array = result.getJSONArray("items");
			ArrayList<MessageListItem> list = convertToArrayListFromJSON(array);
			if( list != null) {
				// Older messages go in front of the current ones, which keeps the list oldest
				// first.
				stockListItem.addAll(0, list);
			} else {
				//json convert error
				LogUtils.w("galdavia", "response json data convert failed.");
			}
			int haveNext = result.optInt("havenext");
			if(haveNext <= 0) {
				endOfList();
			}
			adapter.notifyDataSetChanged();
			// Selecting the number of inserted items lands on the newest of the older messages,
			// just above the message that was at the top before; for example, 15 inserted messages
			// put row 15 at the top.
			messageListView.setSelection(list.size());
		} catch (JSONException e) {
			e.printStackTrace();
			//エラー
			endOfList();
		}
	}
	
	/**
	 * Also ends paging, because onScroll starts a load only while loadingView is non-null.
	 */
	private void endOfList() {
		messageListView.removeHeaderView(loadingView);
		loadingView = null;
	}
	
	/**
	 * Clears the error flag so that paging can resume, cancels any list request still running, and
	 * requests the latest page. On success the list is replaced, and every failure path sets
	 * isLoadError, which blocks paging until the next refresh.
	 */
	public void refresh() {
		isLoadError = false;
		isLoading = true;
		
		if ( task != null ) {
			task.cancel( true );
		}
		task = new ConnectionTask(getContext(), WebAPIUtils.getMessageList(getContext(), serviceContactId, memberContactId), new BaseConnectionTaskListener() {
				
				@Override
				public void onPostExecute() {
				}
			@Override
			protected void onPostExecuteFinishSuccessed(
					JSONObject result, int statusCode, String reason) {
				onRefreshSuccessed(result);
				isLoading = false;
				isLoadError = false;
			}
			
			@Override
			public void onPostExecuteFailed() {
				super.onPostExecuteFailed();
				
				isLoading = false;
				isLoadError = true;
			}
			
			@Override
			public void onPostExecuteAbnormalFailed(JSONObject result) {
				super.onPostExecuteAbnormalFailed(result);
				isLoading = false;
				isLoadError = true;
			}
			
			@Override
			public void onPostExecuteHttpStatusFailed(JSONObject result,
					int statusCode) {
				super.onPostExecuteHttpStatusFailed(result, statusCode);
				
				isLoading = false;
				isLoadError = true;
			}
		});
		task.execute(new String[] { SystemState.URL_MAIN + "get.aspx" });
	}
	
	public boolean isLoading() {
		return this.isLoading;
	}
	
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}
	
	/**
	 * Does nothing while the list is empty. Otherwise it asks for pageSize messages older than the
	 * first one held, using that message's messageDetailId as the starting point.
	 */
	public void startOldLoading() {
		if(stockListItem != null && stockListItem.size() > 0) {
			MessageListItem item = stockListItem.get(0);
			isLoading = true;
			
			if ( task != null ) {
				task.cancel( true );
			}
			LogUtils.v("TEST", "startOldLoading");
			
			task = new ConnectionTask(getContext(), WebAPIUtils.getNegotiationListOld(getContext(), pageSize, memberContactId, item.messageDetailId), new BaseConnectionTaskListener() {
				
			@Override
			public void onPostExecute() {
			}
			@Override
			protected void onPostExecuteFinishSuccessed(
					JSONObject result, int statusCode, String reason) {
				onOldLoadingSuccessed(result);
				isLoading = false;
				isLoadError = false;
			}
			@Override
			public void onPostExecuteFailed() {
				super.onPostExecuteFailed();
				
				isLoading = false;
				isLoadError = true;
			}
			
			@Override
			public void onPostExecuteAbnormalFailed(JSONObject result) {
				super.onPostExecuteAbnormalFailed(result);
				isLoading = false;
				isLoadError = true;
			}

			@Override
			public void onPostExecuteHttpStatusFailed(JSONObject result,
					int statusCode) {
				super.onPostExecuteHttpStatusFailed(result, statusCode);
				
				isLoading = false;
				isLoadError = true;
			}
		});
		task.execute(new String[] { SystemState.URL_MAIN + "get.aspx" });
		}

	}
	
	/**
	 * Builds one chat row per message, reusing recycled views. Messages from the current user get
	 * the buyer balloon, a left margin and white text. Other messages get the seller balloon, an
	 * optional thumbnail and coloured text. Each link is shown or hidden from the item's fields,
	 * so a recycled row never keeps the previous item's visibility.
	 */
	private class MessageListAdapter extends ArrayAdapter<MessageListItem> {

		public MessageListAdapter(Context context, int resource, List<MessageListItem> objects) {
			super(context, resource, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.message_list_item, null);
			}
			
			final MessageListItem item = getItem(position);

			TextView senderNameText = (TextView) convertView.findViewById(R.id.senderNameText);
			String senderName = item.senderName;
			if (StringUtils.isNotEmpty(senderName)) {
				senderNameText.setVisibility(View.VISIBLE);
				senderNameText.setText(item.senderName);
			} else {
				senderNameText.setVisibility(View.GONE);
			}

			LinearLayout messageContentLayout = (LinearLayout) convertView.findViewById(R.id.messageContentLayout);
			AsyncImageLayout sellerImageView = (AsyncImageLayout) convertView.findViewById(R.id.sellerThumbnail);
			ImageView noSellerImageThumbnail = (ImageView)convertView.findViewById(R.id.noSellerImageThumbnail);
			TextView statusText = (TextView) convertView.findViewById(R.id.statusText);
			TextView descriptionText = (TextView) convertView.findViewById(R.id.descriptionText);
			TextView proformaInvoiceText = (TextView) convertView.findViewById(R.id.proformaInvoiceLinkText);
			TextView proformaInvoiceWithoutPTText = (TextView) convertView.findViewById(R.id.proformaInvoiceWithoutPTLinkText);
			TextView proformaInvoiceTextForNew = (TextView) convertView.findViewById(R.id.proformaInvoiceLinkTextForNew);
			TextView invoiceLinkText = (TextView) convertView.findViewById(R.id.invoiceLinkText);
			TextView attachFileText = (TextView) convertView.findViewById(R.id.attachFileText);
			TextView actionLinkText = (TextView) convertView.findViewById(R.id.actionLinkText);
			TextView dateText = (TextView) convertView.findViewById(R.id.dateText);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageContentLayout.getLayoutParams();

			float scale = getResources().getDisplayMetrics().density;
			// Converts dp to pixels with rounding; at density 2.0 the 70 dp margin gives 140 px,
			// and at density 3.0 it gives 210 px.
			int padding_80dp = (int) (70 * scale + 0.5f);
			int i = (int) (20 * scale + 0.5f);

			// Own messages are detected by comparing senderId with the id from the last refresh;
			// before any refresh that id is 0.
			if (item.senderId == myUserId) {
				sellerImageView.setVisibility(View.GONE);
				noSellerImageThumbnail.setVisibility(View.GONE);
				messageContentLayout.setBackgroundResource(R.drawable.buyer_balloon);
				params.setMargins(padding_80dp, 0, 0, 0);

				statusText.setTextColor(Color.WHITE);
				descriptionText.setTextColor(Color.WHITE);
				proformaInvoiceText.setTextColor(Color.WHITE);
				proformaInvoiceWithoutPTText.setTextColor(Color.WHITE);
				proformaInvoiceTextForNew.setTextColor( Color.WHITE );
				invoiceLinkText.setTextColor( Color.WHITE );
				attachFileText.setTextColor( Color.WHITE );
				actionLinkText.setTextColor( Color.WHITE );

			} else {
				if(item.sellerPrImageURL != null && !item.sellerPrImageURL.isEmpty()) {
					sellerImageView.setVisibility(View.VISIBLE);
					sellerImageView.loadImageUrl(item.sellerPrImageURL);
					noSellerImageThumbnail.setVisibility(View.GONE);
				} else {
					noSellerImageThumbnail.setVisibility(View.VISIBLE);
					sellerImageView.setVisibility(View.GONE);
				}
				messageContentLayout.setBackgroundResource(R.drawable.seller_balloon);
				messageContentLayout.setBackgroundResource(R.drawable.seller_balloon);
				params.setMargins(0, 0, 0, 0);

				statusText.setTextColor(getResources().getColor(R.color.text_key_color));
				descriptionText.setTextColor(Color.BLACK);
				proformaInvoiceText.setTextColor(getResources().getColor(R.color.v3_blue));
				proformaInvoiceWithoutPTText.setTextColor(getResources().getColor(R.color.v3_blue));
				proformaInvoiceTextForNew.setTextColor(getResources().getColor(R.color.v3_blue));
				invoiceLinkText.setTextColor(getResources().getColor(R.color.v3_blue));
				attachFileText.setTextColor(getResources().getColor(R.color.v3_blue));
				actionLinkText.setTextColor(getResources().getColor(R.color.v3_blue));
			}

			// The three proforma links take invoiceLinkText's paint flags as their base, then add
			// the underline.
			proformaInvoiceText.setPaintFlags(invoiceLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			proformaInvoiceWithoutPTText.setPaintFlags(invoiceLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			proformaInvoiceTextForNew.setPaintFlags(invoiceLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			invoiceLinkText.setPaintFlags(invoiceLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			attachFileText.setPaintFlags(attachFileText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			actionLinkText.setPaintFlags(actionLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

			statusText.setText("status:" + item.subjectText);

			if (StringUtils.isNotEmpty(item.messageText)) {
				descriptionText.setText(HtmlUtils.HtmlDecoder.decode(item.messageText));
				descriptionText.setVisibility(View.VISIBLE);
			} else {
				descriptionText.setVisibility(View.GONE);
			}

			dateText.setText(item.replyDate);

			// A "new" visibility shows only the dedicated link and hides both older proforma
			// links.
			if (StringUtils.isNotEmpty(item.purchaseId) && item.piVisiblity.equals("new")) {
				proformaInvoiceText.setVisibility(View.GONE);
				proformaInvoiceWithoutPTText.setVisibility(View.GONE);
				proformaInvoiceTextForNew.setVisibility(View.VISIBLE);

				proformaInvoiceTextForNew.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickProformaInvoiceLink(item, true);
					}
				});

			} else {
				proformaInvoiceTextForNew.setVisibility(View.GONE);

				// The PT link is shown for both, paytrade and notpaytrade_striked.
				// notpaytrade_striked draws it struck through, and its click listener is cleared
				// in that branch.
				if (StringUtils.isNotEmpty(item.purchaseId)
						&& (item.piVisiblity.equals("both") || item.piVisiblity.equals("paytrade") || item.piVisiblity.equals("notpaytrade_striked"))) {
					proformaInvoiceText.setVisibility(View.VISIBLE);

					if (item.piVisiblity.equals("notpaytrade_striked")) {
						TextPaint paint = proformaInvoiceText.getPaint();
						paint.setFlags(proformaInvoiceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						paint.setAntiAlias(true);
						proformaInvoiceText.setOnClickListener(null);
					} else {
						proformaInvoiceText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onClickProformaInvoiceLink(item, true);
							}
						});
					}
				} else {
					proformaInvoiceText.setVisibility(View.GONE);
				}
				if (StringUtils.isNotEmpty(item.purchaseId)
						&& (item.piVisiblity.equals("both") || item.piVisiblity.equals("notpaytrade") || item.piVisiblity.equals("notpaytrade_striked"))) {
					proformaInvoiceWithoutPTText.setVisibility(View.VISIBLE);

					proformaInvoiceWithoutPTText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onClickProformaInvoiceLink(item, false);
						}
					});

				} else {
					proformaInvoiceWithoutPTText.setVisibility(View.GONE);
				}
			}

			invoiceLinkText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickInvoiceLink(item);
				}
			});

			// The invoice link is shown for a non-empty invoiceId unless the item's
			// pimodifyRequestId is 120.
			if (StringUtils.isNotEmpty(item.invoiceId) && item.pimodifyRequestId != 120) {
				invoiceLinkText.setVisibility(View.VISIBLE);
			} else {
				invoiceLinkText.setVisibility(View.GONE);
			}

			attachFileText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickAttachFileLink(item);
				}
			});

			if (StringUtils.isNotEmpty(item.attchText)) {
				attachFileText.setVisibility(View.VISIBLE);
				attachFileText.setText(item.attchText);
			} else {
				attachFileText.setVisibility(View.GONE);
			}

			actionLinkText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickActionLink(item);
				}
			});

			// The action link is hidden only when the URL is empty and the request id is not 120,
			// so an item with request id 120 shows the link even without a URL.
			if (!StringUtils.isNotEmpty(item.actionUrl) && item.pimodifyRequestId != 120) {
				actionLinkText.setVisibility(View.GONE);
			} else {
				actionLinkText.setVisibility(View.VISIBLE);
				actionLinkText.setText(item.actionUrlTitle);
			}

			View readIcon = convertView.findViewById(R.id.readIcon);

			if (item.isSeen) {
				readIcon.setVisibility(View.VISIBLE);
			} else {
				readIcon.setVisibility(View.GONE);
			}

			// The host activity must be a SimpleDetailBaseActivity; when csitem marks a supported
			// country, each bound row sets its phone icon flag and rebuilds its options menu.
			if (csitem.isCSCountry) {
				((SimpleDetailBaseActivity)getActivity()).isPhoneContactIconShown = true;
				((SimpleDetailBaseActivity)getActivity()).supportInvalidateOptionsMenu();
			}
			return convertView;
		}
	}

	/**
	 * Downloads an attached file and posts a notification that opens it. Without the storage
	 * permission it only asks for it and downloads nothing, and an empty fileUrl does nothing at
	 * all.
	 */
	protected void onClickAttachFileLink(MessageListItem item) {
		
		if (!StringUtils.isEmpty(item.fileUrl)) {
			
			// "android.permission.WRITE_EXTERNAL_STORAGE"の権限が
			// 付与されていない場合は要求する
			int permissionCheck = ContextCompat.checkSelfPermission(
					getApplicationContext(),
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (permissionCheck == PackageManager.PERMISSION_DENIED) {
				ActivityCompat.requestPermissions(
						getActivity(),
						new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
						0);

			} else {

				DownloadFileTask loadImageTask = new DownloadFileTask(
						getApplicationContext(), 
						WebAPIUtils.getAppToWebPara(getApplicationContext(), item.fileUrl), 
						new DownloadFileTask.DownloadFileTaskListener() {
							private ProgressDialog progress;

							@Override
							public void onPreExecute() {
								progress = DialogUtils.createProgress( getActivity(),
										null, "Download file.", false );
								progress.show();
							}

							@SuppressWarnings("deprecation")
							@SuppressLint("InlinedApi")
							@Override
							public void onPostExecuteSuccessed(DownloadFile result) {
								File dlFile = new File( result.filePath );
								String fileName = dlFile.getName();

								Intent intent = new Intent(Intent.ACTION_VIEW);
								// FLAG_ACTIVITY_NEW_TASKを付加してActivityの新規生成
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Uri uri = null;
								// From Android M on, the file is shared through the FileProvider
								// with a read grant; older versions use a plain file URI.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									uri = FileProvider.getUriForFile(getApplicationContext(),
											"jp.co.galdavia.tcv.fileprovider", dlFile);
									intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								} else {
									uri = Uri.parse("file://" + result.filePath);
								}

								String path = uri.getPath();
								File f = new File(path);
								path = f.getAbsolutePath();

								intent.setDataAndType(uri, result.mimeType);
								intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
								intent.addCategory(Intent.CATEGORY_DEFAULT);

								// The notification opens the downloaded file with any app that can
								// view its MIME type.
								PendingIntent preIntent = PendingIntent.getActivity(
										getApplicationContext(), 0, intent, 0);

								NotificationManagerCompat notificationManager
										= NotificationManagerCompat.from(getApplicationContext());
								// From API 26 a notification needs a channel, so the channel is
								// created before building it.
								if (android.os.Build.VERSION.SDK_INT >= 26) {

									NotificationChannelCreator.create(getApplicationContext(),
											"ChannelId_1", "stat_sys_download_done", "");
									Notification notification = new Notification.Builder(getApplicationContext())
											.setContentTitle("stat_sys_download_done")
											.setContentText(fileName)
											.setSmallIcon(android.R.drawable.stat_sys_download_done)
											.setChannelId("ChannelId_1")
											.setAutoCancel(true)
											.setContentIntent(preIntent)
											.build();
									// The notification id is fixed, so each new download replaces
									// the previous download notification.
									notificationManager.notify(R.string.app_name, notification);
								}
								else{
									notificationManager.notify(R.string.app_name, new NotificationCompat.Builder(getApplicationContext())
											.setSmallIcon(android.R.drawable.stat_sys_download_done)
											.setContentTitle("download")
											.setContentText(fileName)
											.setContentIntent(preIntent)
											.setAutoCancel(true)
											.build());
								}

							}

							@Override
							public void onPostExecuteHttpStatusFailed(
									JSONObject result, int statusCode) {
								Log.d("Test", "onPostExecuteHttpStatusFailed" + result.toString());
							}

							@Override
							public void onPostExecuteFailed() {
								Log.d("Test", "onPostExecuteFailed");
							}

							@Override
							public void onPostExecuteAbnormalFailed(JSONObject result) {
								Log.d("Test", "onPostExecuteAbnormalFailed");
							}

							@Override
							public void onPostExecute() {
								if (progress != null) {
									progress.dismiss();
								}
							}

						});

				loadImageTask.execute(new String[] { SystemState.URL_HOME + "SmartApp/AppToWeb.aspx" });
			}
		}

	}

	protected void onClickInvoiceLink(MessageListItem item) {
		// 詳細へ遷移
		Intent intent = new Intent(getContext(),
				InvoiceDetailActivity.class);

		// FLAG_ACTIVITY_NEW_TASKを付加してActivityの新規生成
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The invoice id must be a numeric string; the link is only shown when it is non-empty.
		intent.putExtra("KEY_INVOICE_ID", Integer.parseInt(item.invoiceId));
		getContext().startActivity(intent);
	}

	/**
	 * Opens the proforma invoice for the item's purchase for a result, so a RESULT_OK reloads the
	 * header; isPT tells which of the links was tapped.
	 */
	protected void onClickProformaInvoiceLink(MessageListItem item, boolean isPT) {
		// 詳細へ遷移
		Intent intent = new Intent(getContext(), ProformaInvoiceDetailActivity.class);

		intent.putExtra("KEY_PURCHASE_ID", Integer.parseInt(item.purchaseId));
		intent.putExtra("KEY_IS_PT", isPT);
		
		startActivityForResult(intent, REQUEST_PROFORMA_INVOICE_DETAIL);
	}

	protected void onClickActionLink(MessageListItem item) {
		// Request id 120 opens the invoice-change confirm screen instead of a URL, passing the
		// item's invoiceId as the request id, 0 for empty ids, and branch number 999.
		if (item.pimodifyRequestId == 120) {
			// 変更リクエストの押下時
			Intent intent = new Intent(getContext(),
					InvoiceChangeRequestConfirmActivity.class);

			intent.putExtra("KEY_SERVICE_CONTACT_ID", serviceContactId);
			intent.putExtra("KEY_MEMBER_CONTACT_ID", memberContactId);
			intent.putExtra("KEY_ITEM_ID", itemId);
			intent.putExtra("KEY_PURCHASE_ID", StringUtils.isEmpty(item.purchaseId) ? 0 : Integer.parseInt(item.purchaseId));
			intent.putExtra( "KEY_BRANCH_NO", 999 );
			intent.putExtra("KEY_PRIMODIFY_REQUEST_ID", !StringUtils.isEmpty(item.invoiceId) ? Integer.parseInt(item.invoiceId) : 0);
			startActivityForResult(intent, REQUEST_INVOICE_CHANGE_REQUEST_CONFIRM);
		} else {
			// actionurlの遷移
			Intent intent = new Intent( getContext(),
					PostWebViewActivity.class );

			// Other action links open the item's URL in a web view as a new task, so no result
			// comes back.
			intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			intent.putExtra( "KEY_URL", item.actionUrl );
			getContext().startActivity( intent );
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Older messages load only when the top row is visible, the loading row still exists, no
		// request is running and the last one did not fail.
		if (loadingView != null && firstVisibleItem == 0 && !isLoading && !isLoadError) {
			startOldLoading();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera output URI across recreation; onCreateView reads it back from the saved
		// state.
		outState.putParcelable(SAVED_KEY_CAMERA_URI, cameraUri);
	}
}
