/*
 * Runs the app under Robolectric's paused looper as a scripted user: step parses one line, acts on
 * it, then calls settle and printScreen. An ArrayDeque holds the app's activities with the top
 * first, and launchActivity, pauseTop and finishTop move their ActivityControllers through the
 * lifecycle. settle turns the intents and services the app started, and the activities it
 * finished, into stack changes and delivered results. AsyncTask work is sent to a thread pool and
 * counted, so waitIdle can tell when background work and the main looper are both quiet.
 * printScreen writes the top activity's texts, the shown dialog, new toasts and notifications,
 * outside intents, permission requests and web pages to the output that each step returns.
 */
package jp.co.galdavia.tcv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;


/**
 * Drives the app under Robolectric the way a user and Android would: a small activity stack
 * that starts what the app starts, steps from a step file (see README), and a print of the
 * screen after each step. Used by the start (AppRunner) and by the tests.
 */
public class AppDriver {

	/** One activity on the stack. */
	private static class Entry {
		/**
		 * Drives the activity through its lifecycle; rotate replaces the activity it holds.
		 */
		ActivityController<? extends Activity> controller;
		Activity activity;
		/**
		 * The request code the activity was started with; -1 means it was not started for a
		 * result, so no result is delivered when it finishes.
		 */
		int requestCode = -1;
	}

	/**
	 * Robolectric's WebView loads nothing and keeps no post: this one keeps what the app posts, so
	 * the driver can fetch it as the device's web view would (@Config(shadows = ...) of the runner
	 * and of tests that read web pages).
	 */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * When set, printWebPages reports this post in place of the last loaded URL.
		 */
		String postedUrl;
		byte[] postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = postData;
		}
	}

	/** The gallery's MediaStore (authority "media"): a picked image's row, its DATA column naming the file. */
	public static class Gallery extends android.content.ContentProvider {
		/**
		 * Static, so the provider instance Robolectric creates sees the path that pick sets.
		 */
		static String path;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// One row holding the file path, whatever the Uri, selection or sort order.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { path });
			return c;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * push and peek use the head, so the first entry is the top activity.
	 */
	private final Deque<Entry> stack = new ArrayDeque<Entry>();
	private final StringBuilder out = new StringBuilder();
	/**
	 * Descriptions of intents aimed at other apps, printed by the next printScreen and then
	 * cleared.
	 */
	private final List<String> external = new ArrayList<String>();
	/**
	 * Background tasks started but not yet finished; waitIdle keeps waiting while this is above
	 * zero.
	 */
	private final AtomicInteger running = new AtomicInteger();
	private final ExecutorService pool = Executors.newCachedThreadPool();
	/** The tasks a screen starts while it is set up, started once it is (launchActivity). */
	private List<Runnable> held;
	/**
	 * The activity that started another app's activity for a result, with its request code; result
	 * or pick uses it once.
	 */
	private Entry lastForResultOutside;
	/**
	 * The outside intent itself, read by pick for its action and EXTRA_OUTPUT.
	 */
	private Intent lastIntentOutside;
	/**
	 * The last request printed, so each request is printed once.
	 */
	private ShadowActivity.PermissionsRequest permissionShown;
	/**
	 * The last request answered, so a step cannot answer the same request twice.
	 */
	private ShadowActivity.PermissionsRequest permissionAnswered;
	private boolean galleryProvided;
	/**
	 * The address last printed for each web view; weak keys let destroyed views be collected.
	 */
	private final Map<WebView, String> webPages = new WeakHashMap<WebView, String>();
	/**
	 * Toasts already printed, compared with ShadowToast's running count.
	 */
	private int toastsSeen;
	/**
	 * Notifications already printed, kept by object identity so that equal-looking posts still
	 * count separately.
	 */
	private final java.util.Set<Notification> notificationsSeen = java.util.Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());

	static {
		// As on Android, URLConnection.getContent() of an image answers its stream (the JDK's own
		// handlers answer an ImageProducer, which connection/HttpRequest can't read).
		try {
			// Only image types get this handler; returning null for others leaves the JDK's
			// default handler in place.
			java.net.URLConnection.setContentHandlerFactory(mime -> mime.startsWith("image/") ? new java.net.ContentHandler() {
				@Override
				public Object getContent(java.net.URLConnection c) throws java.io.IOException {
					return c.getInputStream();
				}
			} : null);
		} catch (Error alreadySet) {
			// set by an earlier AppDriver in this JVM
		}
	}

	public AppDriver() {
		// FileProvider caches each authority's roots in a static map, and Robolectric gives each test
		// new directories: a new app starts with it empty, as in a new process.
		try {
			// FileProvider's private cache field, reached through reflection.
			java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((Map<?, ?>) roots.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Every AsyncTask command passes through here. The counter goes up at once and down when
		// the command ends, even if it throws, so waitIdle also counts tasks still waiting to
		// start.
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			running.incrementAndGet();
			Runnable start = () -> pool.execute(() -> {
				try {
					command.run();
				} finally {
					running.decrementAndGet();
				}
			});
			// While launchActivity sets up a screen, held is a list and the start is deferred
			// until setup ends.
			if (held != null) {
				held.add(start);
			} else {
				start.run();
			}
		});
	}

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public Activity top() {
		Entry e = stack.peek();
		return e == null ? null : e.activity;
	}

	/** Everything printed so far, then cleared. */
	public String takeOutput() {
		String s = out.toString();
		out.setLength(0);
		return s;
	}

	/** A finger's touch event on the view. */
	public static void touch(View v, int action, float x, float y, long down, long at) {
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Runs the step lines one after the other; what their screens showed. */
	public String steps(String... lines) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append(step(line));
		}
		return sb.toString();
	}

	/** Runs the steps and checks that the screens showed the text. */
	public String expect(String text, String... lines) throws Exception {
		String shown = steps(lines);
		org.junit.Assert.assertTrue(shown, shown.contains(text));
		return shown;
	}

	/** Runs one step line and prints the screen after it; throws when the step can't be done. */
	public String step(String line) throws Exception {
		out.append("> ").append(line).append('\n');
		// Only what is written after the echoed line is returned and printed below.
		int start = out.length();
		// Splits off the command word: the line for typing buyer01 into login_editxt_id gives type
		// and the argument "login_editxt_id buyer01", which first and rest then split into the
		// view id and the text.
		String[] w = line.trim().split("\\s+", 2);
		String arg = w.length > 1 ? w[1].trim() : "";
		switch (w[0]) {
		case "start":
			// start is a fresh launch, so every activity on the stack is finished first.
			while (!stack.isEmpty()) {
				finishTop(stack.peek());
			}
			Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
			// Launched in a new task, as the launcher does.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchActivity(launch, -1);
			break;
		case "open":
			// For example, open AskPriceActivity KEY_STOCK_ID=100101 launches the app's class of
			// that simple name with an int extra.
			launchActivity(intentWithExtras(new Intent().setClassName(app(), qualify(first(arg))), rest(arg)), -1);
			break;
		case "view":
			view(arg);
			break;
		case "mail":
			// Opens the link of the last mail the running server sent to the address, as tapping
			// it in a mail app would.
			String link = StandInServer.running() == null ? null : StandInServer.running().data().lastMailLink(arg);
			if (link == null) {
				fail("the stand-in sent no mail to " + arg);
			}
			out.append("mail link: ").append(link).append('\n');
			view(link);
			break;
		case "click":
			click(findView(arg));
			break;
		case "type":
			// "dialog": the text field of the dialog shown, which has no id
			View field = first(arg).equals("dialog") && shownDialog() != null
					? findByClass(shownDialog().getWindow().getDecorView(), EditText.class) : findView(first(arg));
			if (!(field instanceof EditText)) {
				fail("not a text field: " + first(arg));
			}
			((EditText) field).setText(rest(arg));
			break;
		case "item":
			// Taps row n of a list or grid, or selects row n of a spinner.
			selectItem(findView(first(arg)), Integer.parseInt(rest(arg)));
			break;
		case "longitem":
			longItem(findView(first(arg)), Integer.parseInt(rest(arg)));
			break;
		case "dialogitem":
			if (shownDialog() == null) {
				fail("no dialog is shown");
			}
			selectItem(findByClass(shownDialog().getWindow().getDecorView(), AdapterView.class), Integer.parseInt(arg));
			break;
		case "scroll":
			scroll(findView(first(arg)), rest(arg));
			break;
		case "swipe":
			swipe(findView(first(arg)), rest(arg));
			break;
		case "doubletap":
			doubleTap(findView(arg));
			break;
		case "tab":
			((AppCompatActivity) top()).getSupportActionBar().setSelectedNavigationItem(Integer.parseInt(arg));
			break;
		case "menu":
			menu(arg);
			break;
		case "drawer":
			DrawerLayout drawer = findByClass(top().getWindow().getDecorView(), DrawerLayout.class);
			if (drawer == null) {
				fail("this screen has no drawer");
			}
			// Opened without animation, so its rows are on screen for the next step.
			drawer.openDrawer(GravityCompat.START, false);
			break;
		case "dialog":
			Dialog dialog = shownDialog();
			if (dialog == null) {
				fail("no dialog is shown");
			}
			// Clicks the dialog view whose text matches, ignoring case; quotes around the label
			// are removed first.
			click(findIn(dialog.getWindow().getDecorView(), unquote(arg)));
			break;
		case "result":
			result(arg);
			break;
		case "date":
			DatePicker picker = findByClass(root(), DatePicker.class);
			if (picker == null) {
				fail("no date picker is shown");
			}
			LocalDate date = LocalDate.parse(arg);
			// DatePicker counts months from 0, LocalDate from 1.
			picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
			break;
		case "allow":
		case "deny":
			answerPermission(w[0].equals("allow"));
			break;
		case "pick":
			pick(arg);
			break;
		case "rotate":
			Entry turned = stack.peek();
			// recreate destroys and rebuilds the activity, so the entry must point at the new
			// instance.
			turned.controller.recreate();
			turned.activity = turned.controller.get();
			break;
		case "back":
			Dialog shown = shownDialog();
			if (shown != null) {
				// A shown dialog is closed first, as on a device; only otherwise does the activity
				// get the back press.
				shown.cancel();
			} else {
				top().onBackPressed();
			}
			break;
		case "push":
			// A GCM message intent aimed at the app's GCMIntentService, which settle then runs.
			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", arg)
					.setClassName(app(), app().getPackageName() + ".GCMIntentService");
			app().startService(push);
			break;
		case "notification":
			tapNotification(unquote(arg));
			break;
		case "wait":
			waitIdle();
			break;
		case "shot":
			shot(arg);
			break;
		default:
			fail("unknown step: " + w[0]);
		}
		// Every step, even one that only reads, lets queued work and launches run before the
		// screen is printed.
		settle();
		printScreen();
		String printed = out.substring(start);
		// Also echoed to standard output, so a run can be followed as it goes.
		System.out.print("> " + line + "\n" + printed);
		return printed;
	}

	private static void fail(String message) {
		throw new IllegalStateException(message);
	}

	private static String first(String arg) {
		return arg.split("\\s+", 2)[0];
	}

	private static String rest(String arg) {
		String[] p = arg.split("\\s+", 2);
		return p.length > 1 ? p[1] : "";
	}

	private static String unquote(String s) {
		// Only a string longer than one character that both starts and ends with a quote loses the
		// quotes.
		return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
	}

	private String qualify(String name) {
		// A name without a dot is taken as a class in the app's package.
		return name.contains(".") ? name : app().getPackageName() + "." + name;
	}

	/** key=value pairs: a whole number is an int, true/false a boolean, "quoted" or other text a String. */
	private static Intent intentWithExtras(Intent intent, String pairs) {
		// A value is either a quoted string, which may contain spaces, or one run of non-space
		// characters.
		Matcher m = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)").matcher(pairs);
		while (m.find()) {
			String v = m.group(2);
			if (v.startsWith("\"")) {
				intent.putExtra(m.group(1), unquote(v));
			} else if (v.matches("-?\\d{1,9}")) {
				intent.putExtra(m.group(1), Integer.parseInt(v));
			} else if (v.equals("true") || v.equals("false")) {
				intent.putExtra(m.group(1), Boolean.parseBoolean(v));
			} else {
				intent.putExtra(m.group(1), v);
			}
		}
		return intent;
	}

	private void view(String url) throws Exception {
		// Resolved like a link tapped elsewhere: the app's activity that accepts this VIEW with
		// the browsable category.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo ri = app().getPackageManager().resolveActivity(view, 0);
		if (ri == null || ri.activityInfo == null) {
			fail("no activity of the app opens " + url);
		}
		launchActivity(view.setClassName(app(), ri.activityInfo.name), -1);
	}

	// ------------------------------------------------------------------ activity stack

	private void launchActivity(Intent intent, int requestCode) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		int flags = intent.getFlags();
		Entry existing = null;
		// Searches from the top for the first activity of the same class.
		for (Entry e : stack) {
			if (e.activity.getClass() == cls) {
				existing = e;
				break;
			}
		}
		// An existing instance is reused for CLEAR_TOP, for REORDER_TO_FRONT, and for SINGLE_TOP
		// only when it is already on top; otherwise a new instance is stacked.
		if (existing != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
				|| (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0
				|| ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && existing == stack.peek()))) {
			if ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
				// Moved to the top without finishing the activities above it.
				stack.remove(existing);
				pauseTop();
				stack.push(existing);
			} else {
				// For CLEAR_TOP and SINGLE_TOP, every activity above it is finished.
				while (stack.peek() != existing) {
					finishTop(stack.peek());
				}
			}
			// The reused activity gets the intent through onNewIntent, then comes back to the
			// front.
			existing.controller.newIntent(intent);
			existing.controller.restart().resume();
			return;
		}
		// CLEAR_TASK empties the stack before the new activity is created.
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				finishTop(stack.peek());
			}
		}
		// The old top is paused and stopped before the new one is created, in the lifecycle order
		// of a device.
		pauseTop();
		Entry e = new Entry();
		e.requestCode = requestCode;
		e.controller = Robolectric.buildActivity(cls, intent);
		e.activity = e.controller.get();
		// Pushed before setup, so top() already returns it while its callbacks run.
		stack.push(e);
		// A device draws the screen's first frame, and runs the callbacks that frame posts (a
		// spinner's first selection), before a network reply can come back; the fake clock stands
		// still meanwhile, so the screen's requests start once it is set up.
		held = new ArrayList<Runnable>();
		try {
			e.controller.setup();
		} finally {
			// Runs in finally, so tasks queued before a failing setup still start and held is back
			// to null for later tasks.
			List<Runnable> start = held;
			held = null;
			for (Runnable r : start) {
				r.run();
			}
		}
	}

	private void pauseTop() {
		Entry t = stack.peek();
		// A finishing activity is left alone here; finishTop pauses and stops it.
		if (t != null && !t.activity.isFinishing()) {
			t.controller.pause().stop();
		}
	}

	private void finishTop(Entry e) {
		// Removed from the stack whether or not it still has to be destroyed.
		stack.remove(e);
		// An activity already destroyed is only removed.
		if (!e.activity.isDestroyed()) {
			if (!e.activity.isFinishing()) {
				e.activity.finish();
			}
			e.controller.pause().stop().destroy();
		}
	}

	/** Starts what the app started, ends what it finished, hands on results and services, until nothing changes. */
	private void settle() throws Exception {
		// Up to 20 rounds, because each round's launches, services and finishes can start more;
		// the loop stops early on the first round with no change.
		for (int round = 0; round < 20; round++) {
			// a frame's time, so layout passes run
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(20));
			boolean changed = false;
			org.robolectric.shadows.ShadowApplication inst = shadowOf(app());
			Map<Intent, Integer> forResult = new IdentityHashMap<Intent, Integer>();
			if (!stack.isEmpty()) {
				// Starts for a result by the top activity, kept by identity, so the same Intent
				// objects met below can be matched to their request codes.
				for (ShadowActivity.IntentForResult r; (r = shadowOf(stack.peek().activity).getNextStartedActivityForResult()) != null;) {
					forResult.put(r.intent, r.requestCode);
				}
			}
			List<Intent> started = new ArrayList<Intent>();
			for (Intent i; (i = inst.getNextStartedActivity()) != null;) {
				// Each intent is put at the front, so the list ends up in the reverse of the order
				// the shadow hands them out.
				started.add(0, i);
			}
			// The activity on top before any of these launches is taken as the one that started
			// them.
			Entry starter = stack.peek();
			for (Intent i : started) {
				Integer rc = forResult.get(i);
				int requestCode = rc == null ? -1 : rc;
				if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
					// the system's permission dialog: printed as the permission request, answered by allow or deny
				} else if (i.getComponent() != null && i.getComponent().getPackageName().equals(app().getPackageName())) {
					// A component in the app's package is launched on the stack; anything else is
					// only recorded.
					launchActivity(i, requestCode);
				} else {
					external.add(describe(i));
					// A result is owed only for a start-for-result, and a later result or pick
					// step answers it.
					if (requestCode >= 0 && starter != null) {
						lastForResultOutside = new Entry();
						lastForResultOutside.activity = starter.activity;
						lastForResultOutside.requestCode = requestCode;
						lastIntentOutside = i;
					}
				}
				changed = true;
			}
			for (Intent s; (s = inst.getNextStartedService()) != null;) {
				runService(s);
				changed = true;
			}
			// Iterates over a copy, since finishTop changes the stack during the loop.
			for (Entry e : new ArrayList<Entry>(stack)) {
				if (e.activity.isFinishing() || e.activity.isDestroyed()) {
					boolean wasTop = e == stack.peek();
					finishTop(e);
					if (e.requestCode >= 0 && stack.peek() != null) {
						ShadowActivity child = shadowOf(e.activity);
						// The finished child's result code and data go to the activity now on top,
						// through onActivityResult.
						shadowOf(stack.peek().activity).callOnActivityResult(e.requestCode, child.getResultCode(), child.getResultIntent());
					}
					if (wasTop && stack.peek() != null) {
						// The activity uncovered by a finished top comes back to the front.
						stack.peek().controller.restart().resume();
					}
					changed = true;
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	private void runService(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		// The service is created and its onHandleIntent is invoked directly on this thread, so the
		// work has finished when settle goes on; this works only for IntentService subclasses.
		Service service = Robolectric.buildService(cls, intent).create().get();
		Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, intent);
	}

	private static String describe(Intent i) {
		StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
		if (Intent.ACTION_CHOOSER.equals(i.getAction()) && i.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
			// A chooser is described by the intent it wraps.
			return "chooser: " + describe((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT));
		}
		if (i.getData() != null) {
			sb.append(' ').append(i.getData());
		}
		if (i.getType() != null) {
			sb.append(" type=").append(i.getType());
		}
		if (i.getComponent() != null) {
			sb.append(" to ").append(i.getComponent().flattenToShortString());
		}
		if (i.getExtras() != null) {
			for (String k : i.getExtras().keySet()) {
				// Extras are listed as key=value using their string forms.
				sb.append(' ').append(k).append('=').append(i.getExtras().get(k));
			}
		}
		return sb.toString();
	}

	private void result(String arg) throws Exception {
		if (lastForResultOutside == null) {
			fail("no activity of another app was started for a result");
		}
		String[] p = arg.split("\\s+", 2);
		// Only OK gives RESULT_OK; any other first word is a cancel.
		int code = p[0].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		Intent data = new Intent();
		String pairs = p.length > 1 ? p[1] : "";
		// A data= pair becomes the result's Uri and is removed, and the remaining pairs are parsed
		// as extras.
		Matcher m = Pattern.compile("data=(\\S+)").matcher(pairs);
		if (m.find()) {
			data.setData(Uri.parse(m.group(1)));
			pairs = pairs.replace(m.group(0), "");
		}
		intentWithExtras(data, pairs);
		Entry e = lastForResultOutside;
		// Cleared before delivery, so each outside start gets one result.
		lastForResultOutside = null;
		shadowOf(e.activity).callOnActivityResult(e.requestCode, code, data);
	}

	/** As the user taps Allow or Deny on the app's last permission request: sets the permissions and delivers the result. */
	private void answerPermission(boolean allow) {
		// Robolectric keeps the activity's last permission request.
		ShadowActivity.PermissionsRequest r = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
		if (r == null || r == permissionAnswered) {
			fail("the app asked for no permission");
		}
		permissionAnswered = r;
		if (allow) {
			// The grant or denial is set on the application first, so checks the activity makes in
			// its callback see it.
			shadowOf(app()).grantPermissions(r.requestedPermissions);
		} else {
			shadowOf(app()).denyPermissions(r.requestedPermissions);
		}
		int[] results = new int[r.requestedPermissions.length];
		Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		top().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
	}

	/** Answers the gallery (a MediaStore Uri whose DATA is the file) or the camera (the file written to EXTRA_OUTPUT) with the image file. */
	private void pick(String file) throws Exception {
		if (lastForResultOutside == null || !Files.isRegularFile(Paths.get(file))) {
			fail(lastForResultOutside == null ? "no activity of another app was started for a result" : "no file " + file);
		}
		Uri output = lastIntentOutside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A camera start with an output Uri gets the file written there, then OK with no data.
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(lastIntentOutside.getAction()) && output != null) {
			try (OutputStream os = app().getContentResolver().openOutputStream(output)) {
				Files.copy(Paths.get(file), os);
			}
			result("OK");
			return;
		}
		// The media provider is registered once per driver.
		if (!galleryProvided) {
			Robolectric.setupContentProvider(Gallery.class, "media");
			galleryProvided = true;
		}
		Gallery.path = Paths.get(file).toAbsolutePath().toString();
		// The row id comes from the file name's hash, and the provider answers any row with the
		// current path.
		result("OK data=content://media/external/images/media/" + Math.abs(file.hashCode()));
	}

	// ------------------------------------------------------------------ views

	private View root() {
		Dialog d = shownDialog();
		return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	private View findView(String ref) {
		if (ref.startsWith("\"")) {
			return findIn(root(), unquote(ref));
		}
		// An id name is looked up in the app's resources; 0 means there is no such id.
		int id = app().getResources().getIdentifier(ref, "id", app().getPackageName());
		View v = id == 0 ? null : findVisibleById(root(), id);
		// When a dialog is shown but lacks the view, the activity behind it is searched too.
		if (v == null && id != 0 && shownDialog() != null) {
			v = findVisibleById(top().getWindow().getDecorView(), id);
		}
		if (v == null) {
			fail("no view with id " + ref + " on screen");
		}
		return v;
	}

	private static View findVisibleById(View v, int id) {
		// A view that is not visible hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		// Pages of a pager other than the current one are skipped, so the id is found on the page
		// that is showing.
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = offPage(g, g.getChildAt(i)) ? null : findVisibleById(g.getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		} else if (v instanceof AdapterView) {
			// Rows of a list or grid are searched without the pager check.
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findVisibleById(g.getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** A page of a pager other than its current one (laid out beside it, off screen). */
	private static boolean offPage(ViewGroup g, View child) {
		// A pager's decor views, such as a tab strip, always count as on the page.
		if (!(g instanceof ViewPager) || ((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
			return false;
		}
		ViewPager pager = (ViewPager) g;
		// One page step: a pager 1080 wide with no padding and no margin gives 1080, so the
		// current item 2 sits at left 2160.
		int width = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight() + pager.getPageMargin();
		// While the pager has no width yet, every child counts as on the page.
		return width > 0 && child.getLeft() - pager.getPaddingLeft() != pager.getCurrentItem() * width;
	}

	private static View findIn(View root, String text) {
		View v = findText(root, text);
		if (v == null) {
			fail("no view shows \"" + text + "\"");
		}
		return v;
	}

	private static View findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches a TextView's whole text, trimmed and ignoring case.
		if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static <T> T findByClass(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T f = findByClass(g.getChildAt(i), cls);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static void click(View v) {
		View c = v;
		// a row of a list or grid is clicked as the row even when a view inside it is named
		while (c != null && !c.isClickable() && !(c.getParent() instanceof AdapterView && !(c.getParent() instanceof Spinner))) {
			c = c.getParent() instanceof View ? (View) c.getParent() : null;
		}
		if (c == null) {
			fail("nothing to click at " + v);
		}
		if (c.getParent() instanceof AdapterView && !(c.getParent() instanceof Spinner)) {
			AdapterView<?> list = (AdapterView<?>) c.getParent();
			int pos = list.getPositionForView(c);
			// A row is clicked through its list, so the item click listener runs with the row's
			// position and id.
			list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
			return;
		}
		c.performClick();
	}

	private void selectItem(View v, int n) {
		if (!(v instanceof AdapterView)) {
			fail("not a list, grid or spinner");
		}
		AdapterView<?> list = (AdapterView<?>) v;
		if (list.getAdapter() == null || n >= list.getAdapter().getCount()) {
			fail("no row " + n);
		}
		if (list instanceof Spinner) {
			// A spinner is selected rather than clicked, which reaches its item selected listener.
			list.setSelection(n);
			return;
		}
		// A fresh row built by the adapter, so the row need not be on screen.
		View row = list.getAdapter().getView(n, null, list);
		list.performItemClick(row, n, list.getAdapter().getItemId(n));
	}

	/** A long press on row n (the adapter's position), as AbsListView hands it to the list's listener. */
	private void longItem(View v, int n) {
		if (!(v instanceof AdapterView) || ((AdapterView<?>) v).getOnItemLongClickListener() == null) {
			fail("not a list that takes a long press");
		}
		AdapterView<?> list = (AdapterView<?>) v;
		if (list.getAdapter() == null || n >= list.getAdapter().getCount()) {
			fail("no row " + n);
		}
		View row = list.getAdapter().getView(n, null, list);
		// The listener is called directly, since no touch reaches the row.
		list.getOnItemLongClickListener().onItemLongClick(list, row, n, list.getAdapter().getItemId(n));
	}

	/** Scrolls a list or grid to its last or first row (its scroll listener sees it, as after a fling). */
	private void scroll(View v, String where) {
		if (!(v instanceof AdapterView) || !where.matches("end|top")) {
			fail("scroll needs a list or grid and end or top");
		}
		AdapterView<?> list = (AdapterView<?>) v;
		// Position count - 1 for end, 0 for top.
		list.setSelection(where.equals("end") ? list.getCount() - 1 : 0);
	}

	/** A finger drawn across the view (down: from its top, as a pull-to-refresh), then frames until it has settled. */
	private void swipe(View v, String way) {
		float w = v.getWidth();
		float h = v.getHeight();
		// A horizontal swipe covers 60% of the width: left on a view 1000 wide goes from x 800 to
		// x 200.
		float dx = way.equals("left") ? -w * 0.6f : way.equals("right") ? w * 0.6f : 0;
		// A vertical swipe moves 600 pixels whatever the height.
		float dy = way.equals("up") ? -600 : way.equals("down") ? 600 : 0;
		if (dx == 0 && dy == 0) {
			fail("swipe down, up, left or right");
		}
		// The finger starts near the side it moves away from.
		float x = dx < 0 ? w * 0.8f : dx > 0 ? w * 0.2f : w / 2;
		float y = dy < 0 ? h - 10 : dy > 0 ? 10 : h / 2;
		// Event times start a second ahead of the clock, so they come after any earlier events.
		long t = SystemClock.uptimeMillis() + 1000;
		touch(v, MotionEvent.ACTION_DOWN, x, y, t, t);
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart, then the finger lifts at 220 ms.
			touch(v, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, t, t + i * 20);
		}
		touch(v, MotionEvent.ACTION_UP, x + dx, y + dy, t, t + 220);
		frames(v);
		if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
			// The page is printed counting from 1.
			out.append("page: ").append(((ViewPager) v).getCurrentItem() + 1).append(" of ").append(((ViewPager) v).getAdapter().getCount()).append('\n');
		}
	}

	/** Two taps in the view's middle; an image prints its scale before and after (its zoom). */
	private void doubleTap(View v) {
		float before = imageScale(v);
		long t = SystemClock.uptimeMillis() + 1000;
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		touch(v, MotionEvent.ACTION_DOWN, x, y, t, t);
		touch(v, MotionEvent.ACTION_UP, x, y, t, t + 50);
		// The second tap comes 150 ms after the first, close enough to count as a double tap.
		touch(v, MotionEvent.ACTION_DOWN, x, y, t + 150, t + 150);
		touch(v, MotionEvent.ACTION_UP, x, y, t + 150, t + 200);
		frames(v);
		if (v instanceof ImageView) {
			out.append(String.format("image scale: %.2f -> %.2f%n", before, imageScale(v)));
		}
	}

	private static float imageScale(View v) {
		float[] m = new float[9];
		if (v instanceof ImageView) {
			((ImageView) v).getImageMatrix().getValues(m);
		}
		// A view that is not an ImageView reports 0, since the array stays all zero.
		return m[android.graphics.Matrix.MSCALE_X];
	}

	/** Frames pass (a pager or scroller moves as it draws); the main thread first handles what the touch posted. */
	static void frames(View v) {
		ShadowLooper.shadowMainLooper().idle();
		View root = v.getRootView();
		// Drawing runs the views' animations and scrolls; the bitmap is at least 1x1, since a zero
		// size fails.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
		// 40 frames of 20 ms give 800 ms of looper time.
		for (int frame = 0; frame < 40; frame++) {
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(20));
			root.draw(canvas);
		}
	}

	private void menu(String ref) {
		RoboMenu menu = new RoboMenu(top());
		// The menu is built fresh for each menu step, as the activity would create and prepare it.
		top().onCreateOptionsMenu(menu);
		top().onPrepareOptionsMenu(menu);
		MenuItem item = null;
		for (int i = 0; i < menu.size(); i++) {
			MenuItem mi = menu.getItem(i);
			// A quoted title is matched ignoring case, anything else against the numeric item id;
			// the last matching item wins.
			if (ref.startsWith("\"") ? unquote(ref).equalsIgnoreCase(String.valueOf(mi.getTitle()))
					: ref.equals(String.valueOf(mi.getItemId()))) {
				item = mi;
			}
		}
		if (item == null) {
			fail("no menu item " + ref);
		}
		// as Android's MenuItemImpl.invoke: the item's own click listener first, then the activity
		MenuItem.OnMenuItemClickListener listener = menuItemClickListener(item);
		if (listener != null && listener.onMenuItemClick(item)) {
			return;
		}
		top().onOptionsItemSelected(item);
	}

	private static MenuItem.OnMenuItemClickListener menuItemClickListener(MenuItem item) {
		try {
			// Read through reflection from the menu item's private field; any failure counts as no
			// listener.
			java.lang.reflect.Field f = item.getClass().getDeclaredField("menuItemClickListener");
			f.setAccessible(true);
			return (MenuItem.OnMenuItemClickListener) f.get(item);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	private static Dialog shownDialog() {
		// Only the latest dialog is considered, and only while it is showing.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	// ------------------------------------------------------------------ waiting and printing

	/** Runs background tasks and the main looper (its clock too) until the app has been quiet for a while. */
	private void waitIdle() throws Exception {
		long quietSince = System.currentTimeMillis();
		// At most 30 seconds of real time; returns once 1.5 seconds pass with no background task
		// and an idle main queue.
		long end = quietSince + 30000;
		while (System.currentTimeMillis() < end) {
			// The main looper's clock moves 100 ms on each pass, so delayed messages fall due.
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
			settle();
			if (running.get() > 0 || !Looper.getMainLooper().getQueue().isIdle()) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 1500) {
				return;
			}
			// Gives the pool's threads real time to run.
			Thread.sleep(50);
		}
	}

	/** Taps the shown notification with this title: sends its content intent and clears it (auto-cancel). */
	private void tapNotification(String title) throws Exception {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (android.service.notification.StatusBarNotification sbn : nm.getActiveNotifications()) {
			Notification n = sbn.getNotification();
			if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
				n.contentIntent.send();
				// Auto-cancel notifications are removed, as the system would remove them.
				if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
					nm.cancel(sbn.getTag(), sbn.getId());
				}
				return;
			}
		}
		fail("no notification \"" + title + "\" is shown");
	}

	private void shot(String file) throws Exception {
		View decor = top().getWindow().getDecorView();
		// The bitmap is at least 1x1, so an unmeasured screen still saves a file.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		out.append("saved ").append(file).append('\n');
	}

	private void printScreen() {
		Activity a = top();
		out.append("activity: ").append(a == null ? "(none)" : a.getClass().getSimpleName()).append('\n');
		if (a != null) {
			// Every activity is treated as an AppCompatActivity; the title is printed only while
			// the action bar is showing.
			if (((AppCompatActivity) a).getSupportActionBar() != null && ((AppCompatActivity) a).getSupportActionBar().isShowing()) {
				out.append("title: ").append(((AppCompatActivity) a).getSupportActionBar().getTitle()).append('\n');
			}
			List<String> texts = new ArrayList<String>();
			collectTexts(a.getWindow().getDecorView(), texts);
			out.append("texts: ").append(String.join(" | ", texts)).append('\n');
		}
		Dialog d = shownDialog();
		if (d != null) {
			List<String> texts = new ArrayList<String>();
			collectTexts(d.getWindow().getDecorView(), texts);
			out.append("dialog: ").append(String.join(" | ", texts)).append('\n');
		}
		// Only the latest toast is printed, and only when the count has grown since the last
		// print.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// add returns true only the first time an object is seen, so each notification is
			// printed once.
			if (notificationsSeen.add(n)) {
				out.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
						.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
			}
		}
		for (String e : external) {
			out.append("intent to another app: ").append(e).append('\n');
		}
		external.clear();
		ShadowActivity.PermissionsRequest asked = a == null ? null : shadowOf(a).getLastRequestedPermission();
		// A request is printed only when it differs from the one printed last.
		if (asked != null && asked != permissionShown) {
			permissionShown = asked;
			out.append("permission request: ").append(String.join(", ", asked.requestedPermissions)).append('\n');
		}
		if (a != null) {
			printWebPages(a.getWindow().getDecorView());
		}
	}

	/**
	 * As the device's web view: for each WebView on screen whose address changed, the address that
	 * it loaded or posted to (with the posted fields' names) and the text of the page that the
	 * stand-in answers, fetched plainly, tags stripped, shortened.
	 */
	private void printWebPages(View v) {
		if (v instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) v);
			String url = web.getLastLoadedUrl();
			byte[] post = null;
			// A posted page takes the place of the loaded URL, and the post body becomes part of
			// the address.
			if (web instanceof PostingWebView && ((PostingWebView) web).postedUrl != null) {
				url = ((PostingWebView) web).postedUrl;
				post = ((PostingWebView) web).postedData;
			}
			String address = url + (post == null ? "" : " " + new String(post, StandardCharsets.UTF_8));
			// Printed only when the address differs from the one printed for this view before.
			if (url != null && !address.equals(webPages.get(v))) {
				webPages.put((WebView) v, address);
				out.append("web view: ").append(post == null ? "GET " : "POST ").append(url);
				if (post != null) {
					List<String> names = new ArrayList<String>();
					for (String pair : new String(post, StandardCharsets.UTF_8).split("&")) {
						// Only the field names are printed, not their values.
						names.add(URLDecoder.decode(pair.split("=", 2)[0], StandardCharsets.UTF_8));
					}
					out.append(" (").append(String.join(", ", names)).append(')');
				}
				out.append('\n').append("page: ").append(fetchPage(url, post)).append('\n');
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printWebPages(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static String fetchPage(String url, byte[] post) {
		// Addresses that are not http or https are not fetched.
		if (!url.startsWith("http")) {
			return "(not fetched)";
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (post != null) {
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream os = c.getOutputStream()) {
					os.write(post);
				}
			}
			int code = c.getResponseCode();
			// Error replies are read from the error stream, so their text is still shown.
			try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
				String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// Head, script and style blocks go first with their contents, then all tags, then
				// common entities, with &amp; last so an escaped entity is not decoded twice.
				text = text.replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
						.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
						.replace("&#39;", "'").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
				// Cut to 400 characters; a code other than 200 is shown in front.
				text = text.length() > 400 ? text.substring(0, 400) + "..." : text;
				return code == 200 ? text : "(" + code + ") " + text;
			}
		} catch (java.io.IOException e) {
			return "(failed: " + e + ")";
		}
	}

	private static void collectTexts(View v, List<String> texts) {
		// drawn as ViewGroup.dispatchDraw draws a child: visible, or with an animation attached
		// (a slide-in's fillAfter keeps an INVISIBLE frame drawn)
		if (v.getVisibility() != View.VISIBLE && v.getAnimation() == null) {
			return;
		}
		if (v instanceof TextView) {
			String t = String.valueOf(((TextView) v).getText()).trim().replace('\n', ' ');
			// A check box is listed by its state mark even when it has no text.
			if (v instanceof CompoundButton) {
				// a check box, switch or radio button: its state, then its text
				texts.add(((((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + t).trim());
			} else if (!t.isEmpty()) {
				// Edit text contents are bracketed to set them apart from labels; empty texts are
				// left out.
				texts.add(v instanceof EditText ? "[" + t + "]" : t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectTexts(g.getChildAt(i), texts);
			}
		}
	}
}
