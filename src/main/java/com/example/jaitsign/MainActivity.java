/*
 * Runs the main screen of a consent-form app: it sets up a patient-list pager and a form-list
 * pager, obtains an InitSet (built from bundled demo data, or fetched from the server with the
 * names of the template files already on the device), and applies it to the adapters and to every
 * PatientListFragment. When the user chooses forms, sendAgreement finds their .ept files,
 * buildFormParams fills the shared static formValues map, and the resulting viewer XML is opened
 * through EFormToolkit. write_file and completeSave prepend an encrypted rowdata header to form
 * bodies in the save folders. Uploads get the server time first, retry up to three times, and fall
 * back to a local temporary save. tabIndex chooses the branch taken in almost every method.
 */
package com.example.jaitsign;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.DemoData;
import com.example.jaitsign.data.DemoDocParentItemId;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.initSet.Middlelist_e;
import com.example.jaitsign.data.initSet.Middlelist_i;
import com.example.jaitsign.data.initSet.Middlelist_o;
import com.example.jaitsign.data.initSet.Middlelist_s;
import com.example.jaitsign.data.initSet.Middlelist_t;
import com.example.jaitsign.data.login.LoginUser;
import com.example.jaitsign.view.NonSwipeViewPager;
import com.google.android.material.tabs.TabLayout;

import androidx.core.view.WindowInsetsControllerCompat;
import app.binding.MainBinding;
import app.crypto.DocTextParser;
import okhttp3.Request;
import com.google.gson.JsonObject;
import com.google.gson.GsonBuilder;
import app.log.AlertHelper;
import app.log.AutoSetStore;
import app.log.FormViewerHost;
import app.log.LogFileManager;
import app.log.MainThreadTaskQueue;
import app.log.UploadOwner;
import app.net.CodeNameAdapter;
import app.net.MainAdapter;
import app.net.SectionsPagerAdapter;
import app.net.SectionsPagerAdapter2;
import androidx.viewpager.widget.ViewPager;
import app.patient.list.PatientListFragment;
import app.patient.list.SortHeaderClickListener;
import android.preference.PreferenceManager;
import app.status.ExitCodes;
import app.sync.ButtonClickListener;
import app.sync.RefreshCallback;
import app.sync.RetryTask;
import app.sync.SaveDataTask;
import app.sync.UploadCallback;
import androidx.appcompat.app.AppCompatActivity;
import app.util.TaggedHolder;
import androidx.viewbinding.ViewBindings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.NoSuchPaddingException;

import kr.co.welnonor.eform.EFormToolkit;
import kr.co.welnonor.eform.information.ResultRecordFile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Invocation;
import retrofit2.Response;

/**
 * tabIndex values in this class: 0 outpatient (tp_out), 1 inpatient (tp_in), 2 and 5 map to
 * tp_emergency, and 3 and 4 reopen previously saved files instead of building fresh data. Tab 5 is
 * also the shared-temporary list that is reloaded after an upload fails.
 */
public class MainActivity extends AppCompatActivity {
	
	/**
	 * Created in onCreate from the intent's "ip" extra and set back to null in onDestroy. Because
	 * it is static, every caller sees the most recent activity's service, and uploadWithRetry
	 * checks it for null before use.
	 */
	public static RetrofitService retrofitService;
	/**
	 * Read from the intent's "user" extra. An idnumber equal to "demo" switches file lookup,
	 * saving and InitSet loading to local demo behaviour throughout the class.
	 */
	public static LoginUser loginUser;
	/**
	 * Replaced with a new HashMap on every buildFormParams call and null until the first call.
	 * write_file, completeSave, buildPayload, setDocName and the copy methods then read and mutate
	 * it, so it always describes the form most recently opened.
	 */
	public static Map<String, String> formValues;
	/**
	 * The builder's positive button clears saveStatus before dismissing. showSaveError reuses this
	 * builder, so that button and any setCancelable value already set carry over to every dialog
	 * it creates later.
	 */
	public static AlertDialog.Builder alertBuilder;
	public static AlertDialog alertDialog;
	/**
	 * Filled by prefChangeReceiver from a '-' separated string. applyInitSet uses it to mark
	 * favourites and, in section 0, to move them to the top of the list.
	 */
	public static ArrayList<String> favoriteCodes = new ArrayList<>();
	/**
	 * Compared with "성공", "작성완료" and "실패" by saveData and showSaveError. The shared dialog's
	 * confirm button resets it to "".
	 */
	public static String saveStatus = "";
	/**
	 * onCreate adds a cst code here; for matching users the titles of the first three patient tabs
	 * become "-".
	 */
	public static List<String> allowedCsts = new ArrayList<>();
	/**
	 * Set to true only when initdata has code STANDALONE with name "true". waitAndLoadInitSet then
	 * shows the add, edit and remove buttons on patient sections 0 to 2.
	 */
	public static boolean standaloneMode = false;

	/**
	 * saveData offers a SaveDataTask and calls runNext. Every end path of saveWithServerTime and
	 * uploadWithRetry calls onTaskFinished, so a path that skipped that call would leave the queue
	 * blocked.
	 */
	public MainThreadTaskQueue requestQueue;
	public EFormToolkit eformToolkit;
	public FormViewerHost eformManager;
	public TaggedHolder agreementSender;
	/**
	 * Taken from the initdata entry whose code contains SERVER_IP_1 and placed into formValues as
	 * "serverInfo".
	 */
	public String serverIp;
	public String formVersion;
	public String serverIpSource;
	public MainBinding binding;
	public MainAdapter bottomAdapter;
	public CodeNameAdapter codeAdapter;
	public SwipeRefreshLayout swipeRefresh;
	public String hospitalLogo;
	/**
	 * Kept current by the tab-selected, tab-reselected and page-selected listeners registered in
	 * onCreate.
	 */
	public int tabIndex = 0;
	/**
	 * Remains null for non-demo users until the server answers loadInitSet. onCreate fills it
	 * straight away for demo users.
	 */
	public InitSet initSet = null;
	
	/**
	 * Root of the app's folders. onCreate creates the other folders under it in order, because
	 * Files.createDirectory needs the parent to exist already.
	 */
	public final String baseDir = Environment.getExternalStorageDirectory()+File.separator+"jaitsign";
	public final String eptDir = Environment.getExternalStorageDirectory()+File.separator+"jaitsign"+File.separator+"ept";
	public final String mp4Dir = Environment.getExternalStorageDirectory()+File.separator+"jaitsign"+File.separator+"mp4";
	public final String docSaveDir = Environment.getExternalStorageDirectory()+File.separator+"jaitsign"+File.separator+"doc_save";
	public final String docTempSaveDir = Environment.getExternalStorageDirectory()+File.separator+"jaitsign"+File.separator+"doc_temp_save";
	public final String docCompleteSaveDir = Environment.getExternalStorageDirectory()+File.separator+"jaitsign"+File.separator+"doc_complete_save";
	public final String tempDir = Environment.getExternalStorageDirectory()+File.separator+"jaitsign"+File.separator+"temp";
	public final String demoDir = Environment.getExternalStorageDirectory()+File.separator+"jaitsign"+File.separator+"demo";
	public final String docTempShareSaveDir = Environment.getExternalStorageDirectory()+File.separator+"jaitsign"+File.separator+"doc_temshare_save";

	/**
	 * A single thread, so server-time saves submitted by saveWithServerTime run one after another.
	 * It is shut down in onDestroy.
	 */
	public final ExecutorService executor = Executors.newSingleThreadExecutor();
	public int requestCount = 0;
	public long lastRequestTime = 0L;

	// CLIPe-Form 폴더
	public File clipeFormDir = new File(Environment.getExternalStorageDirectory() + "/CLIPe-Form");
	/**
	 * onCreate deletes jpg files from clipeFormDir, mp4 files from this folder and ept files from
	 * clipeTempDir on every start.
	 */
	public File clipeAudioDir = new File(Environment.getExternalStorageDirectory() + "/CLIPe-Form/Audio");
	public File clipeTempDir = new File(Environment.getExternalStorageDirectory() + "/CLIPe-Form/Temp");

	/**
	 * imageDir receives copies of signature images and recordDir copies of recordings. onCreate
	 * passes both to AlertHelper.deleteOldFiles with the value 30.
	 */
	public String imageDir = Environment.getExternalStorageDirectory() + "/jaitsign/img/";
	public String recordDir = Environment.getExternalStorageDirectory() + "/jaitsign/record/";

	/**
	 * Registers a start-for-result callback that reloads codeAdapter when the result is RESULT_OK.
	 * The returned data and its "type" extra are read before the result code is checked, so the
	 * result must carry them.
	 */
	public MainActivity() {
		registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				String type = result.getData().getExtras().get("type").toString();
				if (result.getResultCode() == RESULT_OK) {
					if (!type.equals("edit")) {
						type.equals("plus");
					}
					codeAdapter.reload();
				}
			}
		});
	}

	/**
	 * Handles the PREF_DATA_CHANGED broadcast, registered in onCreate and unregistered in
	 * onDestroy. It rebuilds favouriteCodes from AutoSetStore, for example "A01-B02- " becomes
	 * [A01, B02] with blank items dropped, and then rebuilds codeAdapter's list from the auto-code
	 * string.
	 */
	public final BroadcastReceiver prefChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.example.jaitsign.PREF_DATA_CHANGED".equals(intent.getAction())) {
				String safe_favorite = AutoSetStore.getFavoriteCodes();
				favoriteCodes.clear();
				if (safe_favorite != null && !safe_favorite.isEmpty()) {
					String[] items = safe_favorite.split("-");
					for (String code : items) {
						if (!code.trim().isEmpty()) {
							favoriteCodes.add(code.trim());
						}
					}
				}
				// Every item's favourite flag is cleared first, so a code removed from the
				// preference also loses its mark before the current codes are set again.
				if (bottomAdapter != null) 
				{
					for (CodeName allItem : bottomAdapter.allItems) {
						allItem.setFavorite(false);
					}
					if (!favoriteCodes.isEmpty()) {
						for (CodeName allItem : bottomAdapter.allItems) {
							if (favoriteCodes.contains(allItem.getCode())) {
								allItem.setFavorite(true);
							}
						}
					}
					bottomAdapter.notifyDataSetChanged();
				}
				if (codeAdapter != null) 
				{
					// Auto codes are entries separated by ",-", each written as name,code,code.
					// For example ",-Knee,K1,K2,-Hip,H1" gives "Knee,K1,K2" and "Hip,H1" after the
					// leading separator is cut.
					String auto_code = AutoSetStore.getAutoCodes();
					ArrayList<String> safe_code = new ArrayList<>();
					if (auto_code != null && !auto_code.isEmpty()) 
					{
						String normalized = auto_code;
						// 선두의 ",-" 제거
						if (normalized.startsWith(",-")) {
							normalized = normalized.substring(2);
						}
						String[] codes = normalized.split(",-");
						for (String code : codes) 
						{
							if (!code.trim().isEmpty()) 
							{
								safe_code.add(code.trim());
							}
						}
					}
					// All three lists and the saved builder are cleared so that the rebuilt list
					// never keeps entries from the previous preference value.
					codeAdapter.allItems.clear();
					codeAdapter.items.clear();
					codeAdapter.favorites.clear();
					codeAdapter.saved = new StringBuilder();
					// "이름,코드,코드,..." 형태의 항목을 CodeName 으로 변환
					for (String entry : safe_code) {
						if (entry == null) {
							continue;
						}
						String trimmed = entry.trim();
						if (trimmed.isEmpty()) {
							continue;
						}
						String[] parts = trimmed.split(",");
						if (parts.length == 0) {
							continue;
						}
						String name = parts[0].trim();
						if (name.isEmpty()) {
							continue;
						}
						// The code starts empty and is filled below. The name is the first comma
						// field; an entry with an empty name is skipped.
						CodeName codeName = new CodeName("", name);
						StringBuilder codes = new StringBuilder();
						for (int i = 1; i < parts.length; i++) {
							String code = parts[i].trim();
							if (!code.isEmpty()) {
								codes.append(code);
								codes.append(",");
							}
						}
						// Each non-empty code is followed by a comma, so "Knee,K1,K2" stores the
						// code "K1,K2,".
						codeName.setCode(codes.toString());
						codeAdapter.allItems.add(codeName);
					}
					// items receives every entry unfiltered; any search filter is not applied
					// again here.
					codeAdapter.items.addAll(codeAdapter.allItems);
					codeAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	public long lastBackPressTime = 0L;

	public final TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The query is lower-cased and trimmed before MainAdapter.filter receives it.
			// applyInitSet reapplies the adapter's stored query after new data arrives.
			String query = s.toString().toLowerCase().trim();
			
			if (bottomAdapter != null)
			{
				bottomAdapter.filter(query);
			}
		}
	};

	/**
	 * Despite its name this opens the picker for pickSaveDate2, which showDatePicker handles with
	 * a time dialog.
	 */
	public static void onPickTimeClick(MainActivity activity, View view) {
		activity.showDatePicker(activity.binding.pickSaveDate2);
	}

	public static void onPickDateClick(MainActivity activity, View view) {
		activity.showDatePicker(activity.binding.pickSaveDate);
	}

	/**
	 * Reloads the patient list of the current tab by calling searchPatients with six empty filters
	 * on the PatientListFragment whose sectionNumber equals tabIndex. It does nothing when
	 * docSaveDir does not exist, and it expects such a fragment to be present.
	 */
	public void resetCurrentFragment()
	{
		File dirfordocsave = new File(docSaveDir);
		if (!dirfordocsave.exists()) 
		{
			return;
		}
		PatientListFragment tempFragment = null;
		showProgress();
		for (Fragment tab : MainActivity.this.getSupportFragmentManager().getFragments()) 
		{
			if (tab instanceof PatientListFragment) 
			{
				PatientListFragment viewer = (PatientListFragment) tab;
				if (viewer.sectionNumber == MainActivity.this.tabIndex) 
				{
					tempFragment = viewer;
					break;
				}
			}
		}
		showProgress();
		tempFragment.searchPatients("", "", "", "", "", ""); 
		hideProgress();
	}

	/**
	 * "tp_out" maps to 외래, "tp_in" to 입원, and any other value, including "tp_emergency", to 수술. A
	 * null argument throws.
	 */
	private static String tabName(String tab) {
		return tab.equals("tp_out") ? "외래" : tab.equals("tp_in") ? "입원" : "수술";
	}

	/**
	 * Builds the parameter map for the form viewer and stores it in formValues. Tabs other than 3
	 * and 4 turn patient data into viewer keys. Tabs 3 and 4 copy a saved record, decrypt its file
	 * into a temp .ept, and refill blank values from the saved header. It returns null after
	 * showing an alert when the saved file cannot be found or read.
	 */
	public final Map<String, String> buildFormParams(Data data) {
		HashMap<String, String> params = new HashMap<>();
		// The static field points at the new map from this line on, so the rest of the method, and
		// every later save step, works on this form's values alone.
		formValues = params;
		int tab = tabIndex;
		if (tab != 3 && tab != 4) {
			// Tab 0 gives tp_out, tab 1 tp_in, and every other tab that reaches here, such as 2 or
			// 5, gives tp_emergency.
			params.put("tab", tab == 0 ? "tp_out" : tab == 1 ? "tp_in" : "tp_emergency");
			formValues.put("serverInfo", serverIp);
			formValues.put("formVersion", formVersion);
			formValues.put("hos_logo", hospitalLogo);
			// These keys start out empty because Map.replace only changes keys that already exist,
			// and the lookups below use replace.
			formValues.put("hos_sign_1", "");
			formValues.put("hos_sign_2", "");
			formValues.put("hos_sign_login", "");
			formValues.put("hos_txt_1", "");
			// Signature entries are found by a code built from the doctor's name, for example
			// doctor value "D1" matches code "HOS_SIGN_D1" and that entry's name becomes
			// hos_sign_1. If several entries match, the last one wins.
			if (initSet.getinitdata() != null) {
				for (CodeName cn : initSet.getinitdata()) {
					if (cn.getCode().equals("HOS_SIGN_" + data.getMap().get("의사"))) {
						formValues.replace("hos_sign_1", cn.getName());
					}
					if (cn.getCode().equals("HOS_SIGN_2_" + data.getMap().get("의사"))) {
						formValues.replace("hos_sign_2", cn.getName());
					}
					if (cn.getCode().equals("HOS_SIGN_" + loginUser.getName())) {
						formValues.replace("hos_sign_login", cn.getName());
					}
					if (cn.getCode().equals("HOS_TXT_1_" + data.getMap().get("의사"))) {
						formValues.replace("hos_txt_1", cn.getName());
					}
				}
			} else {
				String defaultSignImage = "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq/rEJJwRHHv8rg5xA+J86tZlsWsHq+fx1k54f8Rl4aHtHOvL061mW5xPeeJk4ZZR7c4QCGORS3Ou9WaxTq8fB0Tha4gLuV/g7iZQm8S1w5OPapfLG4n9hbXgw+SKCXyKXG4kI5movfOmhxpjF0dmzi+wdg4ZSECeqtD8o81YhaFOBZhxpw4IabNLYTh5poWRxZFYr5GHILL4p4gTE43j0MJNDtmMJZsxbhP1yrnoFBNKmtw+8rxYzNbvRHt3Fj5aXGorRtoJ2iFKONKGP5rx8zXiUve2GXWQ1KCFlUcBmHzeO+EpaRYUdwBzhA38NZ2jBnoI80hFKJsmUpM+aXP3LRxAieI2xoeQAvQ8HCgOs/U5gsRcH81ETl15y6NTIgLb2g4+cvZHwnXFm75TprXiAPSX1SZ6qwAhuLCWRJnseO5mXDckJwz4nzVm0DXMuWMR3VMEVivSRQHB3CMH1gg7nKEWly+KeFlAlurnhCuySeomE4rTt0VD5NVKFTWtVMM/FaTlS1i3f047KNvMKIVp67Hw2SVCgXCg2Tn66SEew3qohKjx6wTt93wPnXeCdXLHnd2yQ6vj/rl6sNPcWbdgljoIJ8WlwUhpAZuEg4qjg+qnytALnQIpRLsbz8O2+O9ceLinLL4pgKMUTNwejffa/TlCoz+J0AuNI16L+UbBn2ddjhcF7W4wAs+R67LjLhI2FmwtU76AL4u0+Ke4ofEvZdb3EFucYd4PP4ACLjyA+SQXkMAAAAASUVORK5CYII=";
				// Without initdata, all three signature keys get the same embedded image string
				// and hos_txt_1 stays empty.
				formValues.replace("hos_sign_1", defaultSignImage);
				formValues.replace("hos_sign_2", defaultSignImage);
				formValues.replace("hos_sign_login", defaultSignImage);
				formValues.replace("hos_txt_1", "");
			}
			formValues.put("today", LocalDate.now().toString());
			// LocalTime.toString starts with HH:mm:ss, and substring(0, 8) keeps exactly those
			// eight characters and drops any fraction.
			formValues.put("time", LocalTime.now().toString().substring(0, 8));
			formValues.put("today_time", LocalDate.now().toString() + " " + LocalTime.now().toString().substring(0, 8));
			formValues.put("hos_name", loginUser.gethospital());
			formValues.put("blood_1", "");
			formValues.put("blood_2", "");
			formValues.put("writer", loginUser.getName());
			formValues.put("surgery_date", "");
			formValues.put("admission_date", "");
			formValues.put("oder_date", "");
			formValues.put("writer_id", loginUser.getIdnumber());
			// Inpatient forms always carry the 입원정보ID key, even when the patient data has no such
			// value.
			if (tabIndex == 1) {
				formValues.put("입원정보ID", "");
			}
			for (Map.Entry<String, String> entry : data.getMap().entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// Ages such as "45.0" are cut at the dot to "45". A null age becomes "".
				if ("나이".equals(key)) {
					if (value != null && value.contains(".")) {
						value = value.substring(0, value.indexOf("."));
					} else if (value == null) {
						value = "";
					}
				}
				// Four patient keys are renamed for the viewer (성명 to ptname, 나이 to age, 성별 to
				// sex, 환자번호 to ptno) and are stored only under the new name.
				if (key.equals("성명")) {
					key = "ptname";
				} else if (key.equals("나이")) {
					key = "age";
				} else if (key.equals("성별")) {
					if (value == null) {
						value = "";
					} else if (!value.equals("M") && !value.equals("F") ? value.equals("남") : value.equals("M")) {
						value = "남";
					} else {
						value = "여";
					}
					key = "sex";
				} else if (key.equals("환자번호")) {
					key = "ptno";
				}
				// The date fields are also copied to fixed keys: 수술일자 to surgery_date, 입원일 to
				// admission_date and 진료일 to oder_date.
				if (key.equals("수술일자")) {
					formValues.replace("surgery_date", value);
				}
				if (key.equals("입원일")) {
					formValues.replace("admission_date", value);
				}
				if (key.equals("진료일")) {
					formValues.replace("oder_date", value);
				}
				// A null is stored as "", so the viewer map never holds a null value from the
				// patient data.
				if (value == null) {
					value = "";
				}
				if (key.equals("입원정보ID")) {
					formValues.replace("입원정보ID", value);
				}
				formValues.put(key, value);
			}
			// 입원 탭에서 수술일자가 비어 있으면 예약일자로 채움
			if (formValues.get("tab").equals("tp_in")
					&& (formValues.get("surgery_date") == null || formValues.get("surgery_date").equals(""))
					&& (formValues.containsKey("예약일자") || formValues.containsKey("예약일"))) {
				// When the 입원 tab has no surgery date, 예약일자 is used in preference to 예약일 if both
				// are present. The tab key was put in above, so the check cannot see null.
				if (formValues.containsKey("예약일자")) {
					formValues.replace("surgery_date", formValues.get("예약일자"));
				} else if (formValues.containsKey("예약일")) {
					formValues.replace("surgery_date", formValues.get("예약일"));
				}
			}
			return formValues;
		}
		// Tabs 3 and 4 copy the record's map as it stands. "today" is replaced with the current
		// date when AutoSetStore forces it or when the stored value is empty.
		for (Map.Entry<String, String> entry : data.getMap().entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (entry.getKey().equals("today") && (AutoSetStore.isTodayForced() || value == null || value.isEmpty())) {
				value = LocalDate.now().toString();
			}
			formValues.put(key, value);
		}
		// The decrypted form body is written into tempDir below, so that folder has to exist
		// first.
		File tempFolder = new File(tempDir);
		if (!tempFolder.exists()) {
			tempFolder.mkdirs();
		}
		if (tabIndex == 4) {
			// The record is matched by name prefix. For example 작성일시 "D 09:15:00", 환자번호 "123" and
			// 환자명 "P" give "D-09-15-00_123_P". Every file in the complete folder is checked and
			// the last match is used.
			String recordPrefix = formValues.get("작성일시").trim().replace(" ", "-").replace(":", "-") + "_"
					+ formValues.get("환자번호") + "_" + formValues.get("환자명");
			String completeDir = docCompleteSaveDir + File.separator;
			if (!Files.exists(Paths.get(completeDir))) {
				AlertHelper.showAlert(this, "오류발생", "해당 기록의 대한 정보는 이 디바이스에 없습니다.");
				return null;
			}
			File[] files = new File(completeDir).listFiles();
			String foundName = null;
			for (File file : files) {
				if (file.getName().contains(recordPrefix)) {
					foundName = file.getName();
				}
			}
			if (foundName == null) {
				AlertHelper.showAlert(this, "오류발생", "해당 기록의 대한 정보는 이 디바이스에 없습니다.");
				return null;
			}
			// Tab 4 records use 환자명 and 서식명, so they are copied to 성명 and sign_code, which the
			// temp file name and later saves expect.
			formValues.put("파일위치", completeDir + foundName);
			formValues.put("성명", formValues.get("환자명"));
			formValues.put("sign_code", formValues.get("서식명"));
		}
		try {
			// A saved file decrypts to a header of key:"value" pairs followed by "/rowdata" and
			// then the form body. Splitting on the quote plus "/rowdata" gives the header in part
			// 0, without its final quote, and the body in part 1.
			String[] parts = new DocTextParser(3)
					.decrypt(new String(Files.readAllBytes(Paths.get(formValues.get("파일위치")))))
					.split("\"/rowdata");
			// The temp name joins the date, the time with dashes, 성명, sign_code and ".ept", so the
			// same person and form opened in another second gets a separate file.
			File tempFile = new File(tempDir + File.separator + "temp" + LocalDate.now().toString() + "-"
					+ LocalTime.now().toString().substring(0, 8).replace(":", "-")
					+ formValues.get("성명") + formValues.get("sign_code") + ".ept");
			FileWriter filewriter = new FileWriter(tempFile, false);
			filewriter.write(parts[1]);
			filewriter.flush();
			filewriter.close();
			// The temp path is stored so the viewer can open it. The refill loop below skips this
			// key so the new path is kept.
			formValues.put("임시파일위치", tempFile.getPath());
			if (tabIndex == 3 || tabIndex == 4) {
				// 저장된 rowdata 값으로 비어 있는 항목을 채움
				for (String field : parts[0].split("\",", -1)) {
					String[] pair = field.split(":\"", -1);
					if (!pair[0].equals("임시파일위치")) {
						String current = formValues.get(pair[0]);
						if (current == null || current.trim().isEmpty()) {
							formValues.put(pair[0], pair[1]);
						}
					}
				}
			}
		} catch (Exception e) {
			hideProgress();
			AlertHelper.showAlert(this, "오류발생", "파일초기화 실패 - 임시저장데이터 열기가 실패했습니다.");
			return null;
		}
		return formValues;
	}

	/**
	 * Pushes an InitSet into the form-list adapter and every PatientListFragment, then stops the
	 * swipe-refresh spinner. A null argument, as in loadInitSet's failure path, only stops the
	 * spinner.
	 */
	public final void applyInitSet(InitSet setData) {
		if (setData != null) {
			if (bottomAdapter != null) {
				// bottomList is the InitSet's own list, so moving favourites to the front below
				// changes setData as well. allItems is a separate copy, which is why removing from
				// bottomList while iterating allItems works.
				ArrayList<CodeName> bottomList = setData.getBottomlist();
				bottomAdapter.allItems.clear();
				bottomAdapter.allItems.addAll(bottomList);
				bottomAdapter.groups.clear();
				if (MainActivity.favoriteCodes.size()>=0)
				{
					ArrayList<CodeName> favoriteList = new ArrayList<>();
					
					for (CodeName cn : bottomAdapter.allItems)
					{
						if ( cn.getItemType() != null)
						{
							// Items of type "category" become group headers in the adapter.
							if (cn.getItemType().equals("category"))
								bottomAdapter.groups.add(cn);
						}
						
						if (MainActivity.favoriteCodes.contains(cn.getCode())) 
						{
							cn.setFavorite(true);
							favoriteList.add(cn);
							if (bottomAdapter.settings.sectionNumber == 0)
								bottomList.remove(cn);
						}
					}
					// In section 0 favourites are moved to the front of the main list. In other
					// sections they go only into the sub-adapter's list.
					if (bottomAdapter.settings.sectionNumber == 0)
						bottomList.addAll(0, favoriteList);
					else {
						bottomAdapter.subAdapter.items.clear();
						bottomAdapter.subAdapter.items.addAll(favoriteList);
						bottomAdapter.subAdapter.notifyDataSetChanged();
					}
				}
				// With no active query the filtered list is the full list; otherwise the stored
				// query is reapplied to the new data.
				if (bottomAdapter.query == null) {
					bottomAdapter.filteredItems.clear();
					bottomAdapter.filteredItems.addAll(bottomList);
					bottomAdapter.notifyDataSetChanged();
				} else {
					bottomAdapter.filter(bottomAdapter.query);
				}
				
				// codeNames maps each code to its name. sendAgreement uses it to turn selected
				// codes into form names.
				bottomAdapter.codeNames = new HashMap<>();
				for (CodeName cn : bottomAdapter.allItems) 
				{
					bottomAdapter.codeNames.put(cn.getCode(), cn.getName());
				}
			}
			
			// 조회 탭: 뷰가 준비된 fragment 에만 즉시 적용
			for (Fragment frag : getSupportFragmentManager().getFragments()) {
				if (frag instanceof PatientListFragment) {
					PatientListFragment pf = (PatientListFragment) frag;
					// Every fragment receives the new InitSet. Spinners and headers are built only
					// once, when deptNames is still null and the fragment's view exists, so
					// fragments whose view is not ready are set up on a later call.
					pf.initSet = setData;
					if (pf.deptNames == null && pf.getView() != null)
					{
						pf.deptNames = new String[setData.getDeptcode().size()];
						pf.wardNames = new String[setData.getWardcode().size()];

						for (int i=0;i<setData.getDeptcode().size();i++){
							pf.deptNames[i] = setData.getDeptcode().get(i).getName();
						}
						for (int i=0;i<setData.getWardcode().size();i++){
							pf.wardNames[i] = setData.getWardcode().get(i).getName();
						}
						pf.setupSpinner(pf.binding.spinner1, pf.deptNames);
						pf.setupSpinner(pf.binding.spinner2, pf.wardNames);
						
						//컬럼명과 visible 항목을 가져옴 
						int sectionNumber = pf.sectionNumber;
						String visible = "";
						String[] colnames = null;
						// Each section reads its visible flags and column names from one
						// Middlelist: 1 uses i, 2 uses e, 3 and 5 use t, 4 uses s, and others use
						// o. Demo users get the fixed column arrays of PatientListFragment instead
						// of server names.
						switch (sectionNumber)
						{
						case 1:
							visible = setData.getMiddlelist_i().getVisible();
							if (((MainActivity) pf.getActivity()).loginUser.getIdnumber().equals("demo"))
								colnames = PatientListFragment.columnNamesB;
							else
								colnames = setData.getMiddlelist_i().getcolnm().split("-");
							break;
		
						case 2:
							visible = setData.getMiddlelist_e().getVisible();
							if (((MainActivity) pf.getActivity()).loginUser.getIdnumber().equals("demo"))
								colnames = PatientListFragment.columnNamesC;
							else
								colnames = setData.getMiddlelist_e().getcolnm().split("-");
							break;
						case 3:
							visible = setData.getMiddlelist_t().getVisible();
		
							if (((MainActivity) pf.getActivity()).loginUser.getIdnumber().equals("demo"))
								colnames = PatientListFragment.saveColumnNames;
							else
								colnames = setData.getMiddlelist_t().getcolnm().split("-");
							break;
						case 4:
							visible = setData.getMiddlelist_s().getVisible();
		
							if (((MainActivity) pf.getActivity()).loginUser.getIdnumber().equals("demo"))
								colnames = PatientListFragment.tempFileColumns;
							else
								colnames = setData.getMiddlelist_s().getcolnm().split("-");
		
							break;
						case 5:
							visible = setData.getMiddlelist_t().getVisible();
		
							if (((MainActivity) pf.getActivity()).loginUser.getIdnumber().equals("demo"))
								colnames = PatientListFragment.columnNamesD;
							else
								colnames = setData.getMiddlelist_t().getcolnm().split("-");
							break;
		
						default:
							visible = setData.getMiddlelist_o().getVisible();
							if (((MainActivity) pf.getActivity()).loginUser.getIdnumber().equals("demo"))
								colnames = PatientListFragment.columnNamesA;
							else
								colnames = setData.getMiddlelist_o().getcolnm().split("-");
		
							break;
						}
		
						if (pf.getView() != null) 
						{
							// Flags and names are both '-' separated. For example visible "1-0-1"
							// with names "A-B-C" puts A and C into the first two header labels,
							// and the row adapter's columns become [A, C].
							String[] visibleArray = visible.split("-");
							ArrayList<String> visibleColumns = new ArrayList<>();
							int labelIndex = 0; // labelIds 배열의 인덱스
		
							// visible이 '1'인 항목에 대해서만 처리
							for (int i = 0; i < visibleArray.length; i++) {
								// labelIndex advances only for shown columns, so visible headers
								// fill labelIds from the start with no gaps. A flag without a
								// matching name is ignored.
								if ("1".equals(visibleArray[i]) && i < colnames.length) 
								{
									TextView label = (TextView) pf.getView().findViewById(PatientListFragment.labelIds[labelIndex]);
									label.setText(colnames[i]);
									visibleColumns.add(colnames[i]);
									
									AlertHelper.styleHeaderLabel(colnames[i], label, null);
									label.setVisibility(View.VISIBLE);
									label.setOnClickListener(new SortHeaderClickListener(pf));
									labelIndex++;
								}
							}
							//액션버튼 visible처리 
							if (pf.binding != null) {
								if (pf.binding.buttonSearch != null)
								{ 
									pf.binding.buttonSearch.setVisibility(View.VISIBLE);
								}
							}
							//빈 행 컬럼 적용
							if (pf.patientAdapter != null) { 
		
								pf.patientAdapter.columns.clear();
		
								pf.patientAdapter.columns.addAll(visibleColumns);
								
								for (int i=0; i<pf.patientAdapter.columns.size();i++)
								{
									String column = pf.patientAdapter.columns.get(i);
								}
		
							} 
						}
						// The ward spinner gets back the selection saved in shared preferences:
						// key shared_pref_tp_in for section 1, tp_em for 2 and tp_doc for 4. Index
						// i matches getWardcode because wardNames was built in the same order.
						if (pf.wardNames != null) {
							if (pf.sectionNumber == 1) {
								for (int i = 0; i < pf.wardNames.length; i++) {
									if (setData.getWardcode().get(i).getCode().equals(PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).getString("shared_pref_tp_in", ""))) {
										pf.binding.spinner2.setSelection(i);
									}
								}
								continue;
							} else if (pf.sectionNumber == 2) {
								for (int i = 0; i < pf.wardNames.length; i++) {
									if (setData.getWardcode().get(i).getCode().equals(PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).getString("shared_pref_tp_em", ""))) {
										pf.binding.spinner2.setSelection(i);
									}
								}
								continue;
							}else if (pf.sectionNumber == 4) {
								for (int i = 0; i < pf.wardNames.length; i++) {
									if (setData.getWardcode().get(i).getCode().equals(PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).getString("shared_pref_tp_doc", ""))) {
										pf.binding.spinner2.setSelection(i);
									}
								}
							}
						}
					}
				}
			}
		}
		if (swipeRefresh != null)
			swipeRefresh.setRefreshing(false);
	}

	/**
	 * Opens the viewer with the given XML. The BackgroundTask does no background work; its Handler
	 * belongs to the thread that created the task, here the caller's, so startEFormViewer runs
	 * there once the worker thread posts. On any result other than SUCCESS the error code picks
	 * the message and progress is hidden; on success progress is left as it is.
	 */
	public final void openEFormViewer(final String doc_name) {

		BackgroundTask<String, String> backgroundTask = new BackgroundTask<String, String>()
		{
			@Override
			public String doInBackground(String param)
			{
				return "";
			}

			@Override
			public void onPostExecute(String result) 
			{
				String ret = eformToolkit.startEFormViewer(doc_name);
				if (!ret.equals("SUCCESS")) {
					String msg = "";
					if (ret.equals("ERROR_004"))
					{	
						// ERROR_004 means a second open within the duplicate-call window, which
						// onCreate sets to 2000 ms.
						msg = "천천히 동의서를 열어주십시오.(2초이내 중복오류)";
					}else {
						if (ret.equals("ERROR_002"))
							msg = "Viewer 버전이 낮아 동의서를 열 수 없습니다.\r\n최신 버전으로 업데이트 해주세요.";
						else
							msg = "동의서를 읽지못하였습니다.";
					}
					AlertHelper.showAlert(MainActivity.this,
									"오류발생", msg + " - " + ret);
					hideProgress();
				}
			}
		};

		backgroundTask.input = "";
		Thread thread = new Thread(backgroundTask);
		thread.start();
	}

	/**
	 * fragment 들이 모두 생성될 때까지 기다렸다가 initSet 을 적용하고
	 * 서식 파일을 확보한 뒤, 스탠드얼론 모드면 각 탭 컨트롤을 노출한다.
	 */
	public final void waitAndLoadInitSet(InitSet setData) {
		// It checks again every 500 ms until at least six fragments are registered, because
		// applyInitSet can only set up fragments that exist.
		if (getSupportFragmentManager().getFragments().size() < 6) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() { waitAndLoadInitSet(setData); }
			}, 500L);
		} else {
			applyInitSet(setData);
			
			File dir = new File(docSaveDir);
			if (!dir.exists()) dir.mkdir();
			
			// For non-demo users the server address comes from initdata. If no entry contains
			// SERVER_IP_1, serverIp takes whatever serverIpSource held before.
			if (!loginUser.getIdnumber().equals("demo")) {
				for (CodeName cn : setData.getinitdata()) {
					if (cn.getCode().contains("SERVER_IP_1"))
					{
						serverIpSource = cn.getName();
					}
					if (cn.getCode().contains("SERVER_IP_2"))
					{
						cn.getName();
					}
				}
				serverIp = serverIpSource;
				
				for (CodeName cn : setData.getBottomlist()) 
				{	
					// Each form template is cached as <code>_<version>.ept, for example code F01
					// version 3 gives F01_3.ept. An existing file is not rewritten, and entries
					// without formdata are skipped.
					File file = new File(docSaveDir+File.separator+cn.getCode()+"_"+ cn.getVersion() + ".ept");
					// A code or version containing path parts could resolve outside docSaveDir;
					// such entries are skipped.
					if (!isInsideDir(new File(docSaveDir), file)) {
						continue;
					}

					if ( !file.exists() && cn.formdata != null ) {
						try {
							FileWriter filewriter = new FileWriter(file, false);
							filewriter.write(cn.formdata);
							filewriter.flush();
							filewriter.close();
							LogFileManager.writeLog("postDelay_getData() - 동의서 파일 생성 - " + cn.getCode()+"_"+ cn.getVersion());
						} catch (IOException e) {
							// Failing to write a template is fatal: an alert is shown, then the
							// task is finished and the process exits.
							AlertHelper.showAlert(MainActivity.this, "오류발생", "파일초기화 실패 - 안드로이드서버를 확인해주십시오.");
							int exitCode = ExitCodes.code;
							finishAffinity();
							System.exit(0);
						}
					}
				}
			}
	
			for (Fragment tab : getSupportFragmentManager().getFragments()) {
				if (tab instanceof PatientListFragment)
				{
					PatientListFragment viewer = (PatientListFragment) tab;
					// Standalone mode shows the patient add, edit and remove buttons only on
					// sections 0 to 2.
					if (viewer.sectionNumber == 0 || viewer.sectionNumber == 1 || viewer.sectionNumber == 2) {
						if (standaloneMode) {
							viewer.binding.bottomButtonLayout.setVisibility(View.VISIBLE);
							viewer.binding.bottomButtonPtadd.setVisibility(View.VISIBLE);
							viewer.binding.bottomButtonPtedit.setVisibility(View.VISIBLE);
							viewer.binding.bottomButtonPtremove.setVisibility(View.VISIBLE);
							viewer.binding.buttonLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			hideProgress();
		}
	}

	/**
	 * Compares canonical paths, so ".." parts and links are resolved before the check. The
	 * trailing separator stops "/x/doc" from matching "/x/doc2/f". Any IOException gives false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies each recording into recordDir under a name made from filePath, ptno, ptname, fileName
	 * and the path tail that starts two characters before ".mp4" with underscores removed; for
	 * example "rec_01.mp4" gives the tail "01.mp4". Each copy is also added to the JSON, keyed by
	 * the new name with the encoded original as value. Files.copy fails when the target already
	 * exists, and any IOException is raised again with the failing index.
	 */
	public final JsonObject copyAudioFiles(String fileName, List<ResultRecordFile> elementRecords, String filePath) throws IOException {
		JsonObject copyFiles = new JsonObject();
		for (int i = 0; i < elementRecords.size(); i++) {
			try {
				ResultRecordFile record = elementRecords.get(i);
				String f_name = filePath + "_" + formValues.get("ptno") + "_" + formValues.get("ptname") + "_" + fileName + "_" + record.getPath().substring(record.getPath().indexOf(".mp4") - 2).replace("_", "");
				File f1 = new File(record.getPath());
				File f2 = new File(recordDir + f_name);
				Files.copy(f1.toPath(), f2.toPath());
				copyFiles.addProperty(f_name, AlertHelper.encodeFile(f1));
			} catch (IOException e) {
				throw new IOException("오디오 처리 실패 (인덱스: " + i + "): " + e.getMessage());
			}
		}
		return copyFiles;
	}

	public final JsonObject copyImageFiles(String fileName, List<String> signData, String filePath) throws IOException {
		JsonObject copyFiles = new JsonObject();
		for (int i = 0; i < signData.size(); i++) {
			try {
				String recordList = signData.get(i);
				// Runs of the characters |, \, ?, *, <, ", :, > and / in the form name become "_"
				// so the name can be used in a file path. The tail before ".jpg" is cut the same
				// way as for audio.
				String f_name = filePath + "_" + formValues.get("ptno") + "_" + formValues.get("ptname") + "_" + fileName.replaceAll("[|\\\\?*<\":>/]+", "_") + "_" + recordList.substring(recordList.indexOf(".jpg") - 2).replace("_", "");
				File fileName2 = new File(recordList);
				Files.copy((fileName2).toPath(), (new File(imageDir + f_name)).toPath());
				Bitmap bitmap = BitmapFactory.decodeFile(recordList);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The image is decoded and compressed again as PNG, which ignores the quality
				// argument, and Base64 encoded. Entries are keyed "0", "1" and so on in list
				// order.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
				byte[] image = stream.toByteArray();
				String encoded = Base64.getEncoder().encodeToString(image);
				copyFiles.addProperty("" + i, encoded);
				bitmap.recycle();
			} catch (IOException e) {
				throw new IOException("이미지 처리 실패 (인덱스: " + i + "): " + e.getMessage());
			}
			
		}
		return copyFiles;
	}

	/**
	 * Entry point for a finished form. Demo users get one local copy of the signature images;
	 * everyone else gets a SaveDataTask queued on requestQueue. When fileName is blank, the form
	 * name comes from doc_name, then sign_code, and it must match a trimmed name in the form list
	 * or saving stops with an alert.
	 */
	public void saveData(String fileName, ArrayList<String> signData, ArrayList<ResultRecordFile> elementRecords, String rowdataString, String encryptedData) {
		String formName = trimToNull(fileName);
		if (formName == null) {
			if (formValues != null) {
				formName = trimToNull(formValues.get("doc_name"));
				String signCode = trimToNull(formValues.get("sign_code"));
				if (formName == null) {
					formName = signCode;
				}
			}
			// 서식명이 바텀 목록에 있는지 확인
			boolean found = false;
			if (formName != null) {
				ArrayList<CodeName> items = bottomAdapter.allItems;
				if (items != null && !items.isEmpty()) {
					for (CodeName cn : items) {
						if (cn == null) {
							continue;
						}
						String name = cn.getName();
						if (name != null && name.trim().equals(formName)) {
							found = true;
							break;
						}
					}
				}
			}
			if (!found) {
				hideProgress();
				LogFileManager.writeLog("saveData() - 서식명을 찾지 못해 저장을 중단했습니다.");
				runOnUiThread(() -> AlertHelper.showAlert(this, "오류발생", "서식명을 찾지 못해 저장을 중단했습니다."));
				return;
			}
		}
		if (loginUser.getIdnumber().equals("demo")) {
			// The demo save runs only while saveStatus is neither "성공" nor contains "작성완료";
			// otherwise progress is just hidden.
			if (!saveStatus.equals("성공") && !saveStatus.contains("작성완료")) {
				showProgress();
				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.KOREA);
				format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
				String now = format.format(date);
				try {
					// Every existing demo file is deleted first, so the demo folder holds at most
					// one saved form.
					File[] demoFiles = new File(demoDir).listFiles();
					for (File file : demoFiles) {
						file.delete();
					}
					for (int i = 0; i < signData.size(); i++) {
						String signPath = signData.get(i);
						try {
							// The demo image name is
							// ptno_ptname_tab_today_DEPT_병동_form_writer_time_1, and each image
							// then adds _<index>.jpg. A failing copy is logged and the rest
							// continue.
							String demoName = formValues.get("ptno") + "_" + formValues.get("ptname") + "_"
									+ tabName(formValues.get("tab")) + "_" + formValues.get("today") + "_"
									+ formValues.get("DEPT") + "_" + formValues.get("병동") + "_" + formName + "_"
									+ formValues.get("writer") + "_" + now + "_1";
							Files.copy(Paths.get(signPath), Paths.get(demoDir + File.separator + demoName + "_" + i + ".jpg"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				eformManager.viewerState = 1;
				hideProgress();
				AlertHelper.showResultDialog(this, "    ",
						"작성완료\r\n\r\n데모버전 - 이전의 서식은 삭제됩니다.\r\n(하나의 서식만 저장)",
						saveStatus, alertDialog);
				// On tab 3 the demo also completes the reopened record, using device time because
				// null is passed.
				if (tabIndex == 3) {
					completeSave(null);
				}
			} else {
				hideProgress();
			}
			return;
		}
		showProgress();
		requestQueue.tasks.offer(new SaveDataTask(this, formName, signData, elementRecords, rowdataString, encryptedData));
		requestQueue.runNext();
	}

	/**
	 * Finds the template files for the chosen codes, builds the viewer XML from buildFormParams,
	 * and opens it: tab 3 directly, other tabs through ServerCheckTask on a new thread. Non-demo
	 * users return at once, with no message, when MainApplication reports the server unavailable.
	 */
	public final void sendAgreement(Data data, String codes, String names, String version) {
		if (!loginUser.getIdnumber().equals("demo") && !MainApplication.isServerAvailable()) {
			return;
		}
		showProgress();
		String[] name_arr;
		String[] code_arr;
		String[] path_arr;
		if (codes.contains(","))
		{
			// Several codes arrive as "F01,F02". Each name is looked up in codeNames and stays
			// null if the code is unknown.
			code_arr = codes.split(",");
			int nameCount = code_arr.length;
			name_arr = new String[nameCount];
			int idx = 0;
			for (String code : code_arr) {
				name_arr[idx] = bottomAdapter.codeNames.get(code.replace(",", ""));
				idx++;
			}
			String saveDir = docSaveDir;
			int pathCount = code_arr.length;
			path_arr = new String[pathCount];
			int j = 0;
			// 코드별로 가장 높은 버전의 서식 파일을 찾음
			for (String formName : code_arr) 
			{
				File[] files = new File(saveDir).listFiles();
				File latestFile = null;
				if (files != null) 
				{
					int latestVersion = -1;
					for (File f : files)
					{
						String fileName = f.getName();
						if (fileName.startsWith(formName + "_") && fileName.endsWith(".ept"))
						{
							// The version is read between the first "_" and ".ept". For example
							// F01_2.ept and F01_10.ept give 2 and 10, so F01_10.ept is chosen. A
							// name whose text there is not a number, such as one from a code that
							// itself contains "_", is skipped.
							int versionStart = fileName.indexOf("_") + 1;
							try 
							{
								int version2 = Integer.parseInt(fileName.substring(versionStart, fileName.lastIndexOf(".ept")));
								if (version2 > latestVersion) 
								{
									latestVersion = version2;
									latestFile = f;
								}
							} catch (NumberFormatException e) {
							}
						}
					}
				}
				if (latestFile != null) 
				{
					path_arr[j] = saveDir + File.separator + latestFile.getName();
				}
				j++;
			}
			ArrayList<String> result = new ArrayList<>();
			// pathCount always equals nameCount. The name-only branch runs only when the split
			// produced no codes.
			if (pathCount == 0) {
				for (int i = 0; i < nameCount; i++) {
					if (name_arr[i] != null) {
						result.add(name_arr[i]);
					}
				}
			} else {
				for (int i = 0; i < pathCount; i++) {
					// A code with no existing file adds its name to the missing list; unknown
					// names appear as "null". Non-demo users are stopped with an alert listing
					// them.
					if (path_arr[i] == null || path_arr[i].isEmpty() || !new File(path_arr[i]).exists()) {
						result.add(name_arr[i]);
					}
				}
			}

			if (result.size() > 0 && !loginUser.getIdnumber().equals("demo")) {
				hideProgress();
				AlertHelper.showAlert(MainActivity.this, "서식 누락", "다음 서식 파일을 찾을 수 없습니다:\n" + String.join(", ", result));
				return;
			}

			if (loginUser.getIdnumber().equals("demo")) {
				// Demo paths come from bundled files in eptDir whose name contains the form name;
				// the last match wins. An unknown name stops with an alert.
				path_arr = new String[code_arr.length];
				int k = 0;
				for (int i = 0; i < nameCount; i++) {
					String ccd = name_arr[i];
					if (ccd == null) {
						AlertHelper.showAlert(MainActivity.this, "오류발생", "서식열기실패");
						hideProgress();
						return;
					}
					if (!Files.exists(Paths.get(eptDir))) {
						try {
							Files.createDirectory(Paths.get(eptDir));
						} catch (Exception e) {
							AlertHelper.showAlert(MainActivity.this, "오류발생", "파일초기화에 실패했습니다.");
						}
					}
					for (File file : new File(eptDir).listFiles()) {
						if (file.getName().contains(ccd)) {
							path_arr[k] = eptDir + File.separator + file.getName();
						}
					}
					k++;
				}
			}
		} else {
			// A single code keeps its given name. Demo users match by name in eptDir; others match
			// "<code>_<version>" in docSaveDir. path_arr stays null when nothing matches.
			code_arr = new String[] { codes };
			name_arr = new String[] { names };
			if (loginUser.getIdnumber().equals("demo")) {
				if (!Files.exists(Paths.get(eptDir))) {
					try {
						Files.createDirectory(Paths.get(eptDir));
					} catch (Exception e) {
						AlertHelper.showAlert(MainActivity.this, "오류발생", "파일초기화에 실패했습니다.");
					}
				}
				File[] files = new File(eptDir).listFiles();
				path_arr = null;
				for (File file : files) {
					if (file.getName().contains(names))
					{
						path_arr = new String[] { eptDir + File.separator + file.getName() };
					}
				}
			} else {
				File file = new File(docSaveDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				File[] files = file.listFiles();
				path_arr = null;
				for (File fd1 : files) {
					if (fd1.getName().contains(codes + "_" + version)) {
						path_arr = new String[] { file.getPath() + File.separator + fd1.getName() };
					}
				}
			}
		}
		LogFileManager.writeLog("sendAgreement() - data: " + data.getMap().toString());
		LogFileManager.writeLog("sendAgreement() - code_arr: " + String.join(",", code_arr));
		LogFileManager.writeLog("sendAgreement() - name_arr: " + String.join(",", name_arr));

		if (tabIndex == 3) {
			// buildFormParams runs inside the argument list, so formValues is rebuilt before
			// buildFormXml reads it. A null result from buildFormParams is passed on as it is.
			openEFormViewer(agreementSender.buildFormXml(loginUser.getIdnumber().equals("demo") ? "demo" : "new", buildFormParams(data), code_arr, name_arr, path_arr));
		} else {
			String viewerData = agreementSender.buildFormXml(loginUser.getIdnumber().equals("demo") ? "demo" : "new", buildFormParams(data), code_arr, name_arr, path_arr);
			BackgroundTask sendTask = new ServerCheckTask(this, viewerData);
			sendTask.input = "";
			new Thread(sendTask).start();
		}
	}

	/**
	 * Uploads one finished form and makes up to three attempts. The endpoint follows the save type
	 * and tab: 임시공유 goes to Doc_temshare_save, tab 4 to saveimg, and all others to saveData. Each
	 * path that gives up saves locally through showSaveError, reloads the tab 5 list, resets
	 * viewerState, hides progress and releases requestQueue.
	 */
	public final void uploadWithRetry(String fileName, String rowdataString, String encryptedData, JsonObject params, int retryCount) {
		if (retryCount >= 3) {
			LogFileManager.writeLog("uploadToServer() - 최대 재시도 횟수 초과");
			showSaveError(fileName, rowdataString, encryptedData, "(최대 재시도 횟수 초과)");
			// 전송실패 시에도 임시공유 목록 리로드
			for (Fragment tab : MainActivity.this.getSupportFragmentManager().getFragments()) {
				if (tab instanceof PatientListFragment) {
					PatientListFragment viewer = (PatientListFragment) tab;
					if (viewer.sectionNumber == tabIndex && tabIndex == 5) {
						viewer.triggerSearch();
						break;
					}
				}
			}
			eformManager.viewerState = 1;
			hideProgress();
			requestQueue.onTaskFinished();
			return;
		}

		if (retrofitService == null) {
			LogFileManager.writeLog("uploadToServer() - 서버 연결 정보가 없습니다.");
			AlertHelper.showAlert(MainActivity.this, "오류", "서버 연결 정보가 없습니다.");
			hideProgress();
			requestQueue.onTaskFinished();
			return;
		}

		final Call<Object> DataSend;
		if (formValues.containsKey("저장형태") && formValues.get("저장형태").equals("임시공유")) {
			DataSend = retrofitService.Doc_temshare_save(params);
		} else if( tabIndex == 4){
			DataSend = retrofitService.saveimg(params);
		} else {
			DataSend = retrofitService.saveData(params);
		}
		
		Request request = DataSend.request();
		// Retrofit tags the requests it builds with an Invocation, which gives the interface
		// method name used in the log lines.
		Invocation invocation = request.tag(Invocation.class);
		String methodName = invocation.method().getName();
		LogFileManager.writeLog("uploadToServer() - " + methodName + " - request");

		UploadOwner callback = new UploadOwnerActivity() {
			
			@Override
			public void onUploadFailed(String message, String errorMsg) {
				// Only a "Software caused connection abort" failure is tried again, after 1 s
				// through RetryTask. Any other failure goes straight to the local save and
				// cleanup.
				if (errorMsg.equals("Software caused connection abort")) {
					Handler handler = new Handler();
					handler.postDelayed(new RetryTask(this, methodName, retryCount, fileName, rowdataString, encryptedData, params), 1000L);
					return;
				}

				showSaveError(fileName, rowdataString, encryptedData, message);
				// 전송실패 시에도 임시공유 목록 리로드
				for (Fragment tab : MainActivity.this.getSupportFragmentManager().getFragments()) {
					if (tab instanceof PatientListFragment) {
						PatientListFragment viewer = (PatientListFragment) tab;
						if (viewer.sectionNumber == tabIndex && tabIndex == 5) {
							viewer.triggerSearch();
							break;
						}
					}
				}
				eformManager.viewerState = 1;
				hideProgress();
				requestQueue.onTaskFinished();
			}
			
		};
		DataSend.enqueue(new UploadCallback(this, callback));
		LogFileManager.writeLog("uploadToServer() - " + methodName + " - request end");
	}

	/**
	 * Back needs two presses within one second. For example a press at t=5000 only records the
	 * time, a press at 5600 (≤ 6000) shows the exit dialog, and a press at 6200 just records a new
	 * time.
	 */
	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() > lastBackPressTime + 1000L) {
			lastBackPressTime = System.currentTimeMillis();
			return;
		}
		
		if (System.currentTimeMillis() <= lastBackPressTime + 1000L) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle("");
			builder.setMessage("앱을 종료하시겠습니까?");
			
			DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					finishAndRemoveTask();
					System.exit(0);
					dialog.dismiss();
				}
			};
			builder.setPositiveButton("종료", closeListener);
			DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Cancelling resets the time to 0, so the next Back press again only records
					// the time.
					lastBackPressTime = 0L;
					dialog.dismiss();
				}
			};
			builder.setNegativeButton("취소", cancelClickListener);
			builder.create().show();
		}
	}

	/**
	 * Looks up each required view by id and builds MainBinding. id always holds the last id tried,
	 * so when a view is missing the exception names that id's resource.
	 */
	private MainBinding bindMainLayout(View rootView) {
		int id;
		missingView:
		{
			id = R.id.bottom_tab_layout;
			TabLayout bottomTabLayout = ViewBindings.findChildViewById(rootView, id);
			if (bottomTabLayout == null) break missingView;
			id = R.id.bottom_view_pager;
			NonSwipeViewPager bottomViewPager = ViewBindings.findChildViewById(rootView, id);
			if (bottomViewPager == null) break missingView;
			id = R.id.button_bottom;
			Button buttonBottom = ViewBindings.findChildViewById(rootView, id);
			if (buttonBottom == null) break missingView;
			id = R.id.chkSaveDate;
			CheckBox chkSaveDate = ViewBindings.findChildViewById(rootView, id);
			if (chkSaveDate == null) break missingView;
			id = R.id.edit_text_search;
			EditText editTextSearch = ViewBindings.findChildViewById(rootView, id);
			if (editTextSearch == null) break missingView;
			id = R.id.header_layout;
			LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
			if (headerLayout == null) break missingView;
			id = R.id.linear_bottom_left;
			LinearLayout linearBottomLeft = ViewBindings.findChildViewById(rootView, id);
			if (linearBottomLeft == null) break missingView;
			id = R.id.linear_bottom_right;
			LinearLayout linearBottomRight = ViewBindings.findChildViewById(rootView, id);
			if (linearBottomRight == null) break missingView;
			id = R.id.pickSaveDate;
			Button pickSaveDate = ViewBindings.findChildViewById(rootView, id);
			if (pickSaveDate == null) break missingView;
			id = R.id.pickSaveDate2;
			Button pickSaveDate2 = ViewBindings.findChildViewById(rootView, id);
			if (pickSaveDate2 == null) break missingView;
			id = R.id.progress_bar;
			ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
			if (progressBar == null) break missingView;
			id = R.id.recycler_view_bl;
			RecyclerView recyclerViewBl = ViewBindings.findChildViewById(rootView, id);
			if (recyclerViewBl == null) break missingView;
			id = R.id.swipe_refresh;
			SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
			if (swipeRefreshLayout == null) break missingView;
			id = R.id.tab_layout;
			TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
			if (tabLayout == null) break missingView;
			id = R.id.txtAs;
			TextView txtAs = ViewBindings.findChildViewById(rootView, id);
			if (txtAs == null) break missingView;
			id = R.id.txt_user;
			TextView txtUser = ViewBindings.findChildViewById(rootView, id);
			if (txtUser == null) break missingView;
			id = R.id.view_pager;
			NonSwipeViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
			if (viewPager == null) break missingView;
			return new MainBinding((ConstraintLayout) rootView, bottomTabLayout, bottomViewPager, buttonBottom,
					chkSaveDate, editTextSearch, headerLayout, linearBottomLeft, linearBottomRight,
					pickSaveDate, pickSaveDate2, progressBar, recyclerViewBl, swipeRefreshLayout,
					tabLayout, txtAs, txtUser, viewPager);
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestQueue = new MainThreadTaskQueue();
		// The shared alert is created before any other setup, because file errors below may
		// already need to show it.
		alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				saveStatus = "";
				dialog.dismiss();
			}
		});
		alertBuilder.setTitle("");
		alertBuilder.setMessage("");
		alertDialog = alertBuilder.create();
		View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
		binding = bindMainLayout(rootView);
		setContentView(rootView);
		FragmentManager fragmentManager = getSupportFragmentManager();
		SectionsPagerAdapter2 adapter = new SectionsPagerAdapter2(this, fragmentManager);
		binding.viewPager.setAdapter(adapter);
		// The offscreen limit equals the tab count, so every page fragment is created and kept;
		// waitAndLoadInitSet waits for those fragments.
		binding.viewPager.setOffscreenPageLimit(SectionsPagerAdapter2.TAB_TITLES.length);
		binding.tabLayout.setupWithViewPager(binding.viewPager);
		SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, this.getSupportFragmentManager());
		binding.bottomViewPager.setAdapter(sectionsPagerAdapter);
		binding.bottomViewPager.setOffscreenPageLimit(SectionsPagerAdapter.TAB_TEXTS.length);
		binding.bottomTabLayout.setupWithViewPager(binding.bottomViewPager);
		
		String uiStyle;
		File filetemp = new File(Paths.get(Environment.getExternalStorageDirectory() + "/jaitsign/config/")+ "/tempsharetrue.txt");
		// tempsharetrue.txt is written by loadInitSet when the server sends TEMP_SHARE_SERVER_IP,
		// so the second UI style and the tab 5 title only take effect on the next launch.
		if (filetemp.exists())
		{
			uiStyle = "setUiStyle2.json";
		} else {
			binding.tabLayout.getTabAt(5).setText("-");
			uiStyle = "setUiStyle.json";
		}

		eformToolkit = new EFormToolkit(this);
		eformManager = new FormViewerHost(eformToolkit, this, uiStyle);
		agreementSender = new TaggedHolder(this);
		
		// Opening the viewer twice within 2000 ms returns ERROR_004, which openEFormViewer
		// reports.
		eformToolkit.setMilisecondToPreventDuplicateCalls(2000L);
		
		formVersion = "-1";
		
		// 상태표시줄 설정
		Window window = getWindow();
		View decorView = window.getDecorView();
		new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(true);
		window.setStatusBarColor(getColor(R.color.main_bg));
		
		if (getIntent() != null) {
			loginUser = (LoginUser) getIntent().getSerializableExtra("user");
			// The logo is handed over through MainApplication.pendingHosLogo and cleared at once,
			// so it is used by one activity only.
			loginUser.sethos_logo(MainApplication.pendingHosLogo);
			MainApplication.pendingHosLogo = "";
			hospitalLogo = loginUser.gethos_logo();
			
			String title = loginUser.gethospital() + "     " + (loginUser.getName() == null ? "" : loginUser.getName()) + "    " + (loginUser.getDeptcode() == null ? "" : loginUser.getDeptcode());
			binding.txtUser.setText(title);
			binding.txtUser.setOnClickListener(new ButtonClickListener(this, 0));
			
			retrofitService = RetrofitService.create(getIntent().getStringExtra("ip"));
			loginUser.setIp(getIntent().getStringExtra("ip"));
		
			TextView text = (TextView) findViewById(R.id.txtAs);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The manual link is built from the user's update link. When that link
					// contains a certain marker word, the "/jaitsign/" part is swapped for
					// "/print/"; otherwise "print/" is appended. The encoded file name is appended
					// in both cases.
					String Uri = "";
					if (loginUser.getupdatelink().contains("synology")) {
						Uri = loginUser.getupdatelink().replace("/jaitsign/", "/print/");
						Uri += "%EC%A4%91%EC%95%99%EC%A0%95%EB%B3%B4%EA%B8%B0%EC%88%A0_%EC%A0%84%EC%9E%90%EB%8F%99%EC%9D%98%EC%84%9C_%EB%A9%94%EB%89%B4%EC%96%BC_%EB%86%92%EC%9D%80%20%ED%95%B4%EC%83%81%EB%8F%84.pdf";
					} else {
						Uri = loginUser.getupdatelink();
						Uri += "print/%EC%A4%91%EC%95%99%EC%A0%95%EB%B3%B4%EA%B8%B0%EC%88%A0_%EC%A0%84%EC%9E%90%EB%8F%99%EC%9D%98%EC%84%9C_%EB%A9%94%EB%89%B4%EC%96%BC_%EB%86%92%EC%9D%80%20%ED%95%B4%EC%83%81%EB%8F%84.pdf";
					}
					Intent myIntent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(Uri));
					
					v.getContext().startActivity(myIntent);
				}
			});
		}
		RecyclerView bottomRecyclerView = binding.recyclerViewBl;
		bottomRecyclerView.setLayoutManager(new LinearLayoutManager((Context)this, LinearLayoutManager.VERTICAL, false));
		bottomAdapter = new MainAdapter();
		bottomRecyclerView.setAdapter(bottomAdapter);
		
		ProgressBar progressBar = binding.progressBar;
		
		swipeRefresh = binding.swipeRefresh;
		// The pull distance is in pixels; RefreshCallback handles the refresh itself.
		swipeRefresh.setDistanceToTriggerSync(135);
		swipeRefresh.setOnRefreshListener(new RefreshCallback(this));
		
		binding.editTextSearch.addTextChangedListener(searchWatcher);
		
		TabLayout.OnTabSelectedListener tab_select = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab g) {
				tabIndex = g.getPosition();
				
				// Selecting tab 3 reloads its list and clears the selected row, so an earlier
				// selection cannot be reused.
				if (tabIndex == 3) {
					
					resetCurrentFragment();
					
					for (Fragment tab : MainActivity.this.getSupportFragmentManager().getFragments()) 
					{	
						if (tab instanceof PatientListFragment) 
						{
							PatientListFragment viewer = (PatientListFragment) tab;
							if (viewer.sectionNumber == MainActivity.this.tabIndex)
							{
								viewer.patientAdapter.selected = null;
								return;
							}
						}
					}
					return;
				}
				// For demo users, selecting tab 4 lists the demo folder's files through
				// loadTempFiles.
				if (tabIndex == 4 && loginUser.getIdnumber().equals("demo")) {
					if (new File(demoDir).exists())
					{
						showProgress();
						
						PatientListFragment tempFragment = null;
						for (Fragment tab : MainActivity.this.getSupportFragmentManager().getFragments()) 
						{
							if (tab instanceof PatientListFragment) 
							{
								PatientListFragment viewer = (PatientListFragment) tab;
								if (viewer.sectionNumber == MainActivity.this.tabIndex) {
									tempFragment = viewer;
									break;
								}
							}
						}
						showProgress();
						tempFragment.loadTempFiles();
						hideProgress();
					}
				}
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab g) 
			{
			
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab g) 
			{
				tabIndex = g.getPosition();
			}
		};
		binding.tabLayout.addOnTabSelectedListener(tab_select);
		TabLayout.OnTabSelectedListener tab_select2 = new TabLayout.OnTabSelectedListener() 
		{
			@Override
			public void onTabSelected(TabLayout.Tab g) 
			{
			
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab g) 
			{
			
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab g) 
			{
			
			}
		};
		binding.bottomTabLayout.addOnTabSelectedListener(tab_select2);
		
		binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() 
			{
				@Override
				public void onPageSelected(int position) 
				{
					// Page changes also update tabIndex, so swiping or selecting in code keeps it
					// in step with the visible page.
					tabIndex = position;
				}
				
				@Override
				public void onPageScrollStateChanged(int state) 
				{
			
				}
				
				@Override
				public void onPageScrolled(int i, float v, int i1){
			
				}
			});
		binding.bottomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() 
			{
				@Override
				public void onPageSelected(int position) 
				{	        
					
				}
				
				@Override 
				public void onPageScrollStateChanged(int state) { }
				
				@Override
				public void onPageScrolled(int i, float v, int i1){
			
				}
			});
		binding.buttonBottom.setOnClickListener(new ButtonClickListener(this, 1));
		
		binding.chkSaveDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The date is taken in the Seoul zone. Checked: for example month 2 and day 5 show
				// "-03-05", because Calendar months start at 0, and 9:07 shows "09:07:00".
				// Unchecked: the pickers are hidden and the text is left unpadded with the 0-based
				// month, "/2/5" and "9:7".
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"), Locale.KOREA);
				int mYear = cal.get(Calendar.YEAR);
				int mMonth = cal.get(Calendar.MONTH);
				int mDay = cal.get(Calendar.DAY_OF_MONTH);
				
				int Hour = cal.get(Calendar.HOUR_OF_DAY);
				int min = cal.get(Calendar.MINUTE);
				
				if (binding.chkSaveDate.isChecked())
				{
					binding.pickSaveDate.setVisibility(View.VISIBLE);
					binding.pickSaveDate2.setVisibility(View.VISIBLE);
					Button btn_date1 = (Button) findViewById(R.id.pickSaveDate);
					btn_date1.setText(mYear + "-" + String.format("%02d", mMonth + 1) + "-" + String.format("%02d", mDay));
					
					Button btn_date2 = (Button) findViewById(R.id.pickSaveDate2);
					btn_date2.setText(String.format("%02d", Hour) + ":" + String.format("%02d", min) + ":00");
				}else {
					binding.pickSaveDate.setVisibility(View.GONE);
					binding.pickSaveDate2.setVisibility(View.GONE);
					Button btn_date1 = (Button) findViewById(R.id.pickSaveDate);
					btn_date1.setText(mYear + "/" + mMonth + "/" + (mDay));
					
					Button btn_date2 = (Button) findViewById(R.id.pickSaveDate2);
					btn_date2.setText(Hour + ":" + min);
				}
			}
		});
		binding.pickSaveDate.setOnClickListener(new ButtonClickListener(this, 2));
		binding.pickSaveDate2.setOnClickListener(new ButtonClickListener(this, 3));
		// The save-date checkbox appears only for one specific cst code.
		if (loginUser.getcst().equals("cst96"))
			binding.chkSaveDate.setVisibility(View.VISIBLE);
		
		Locale.setDefault(Locale.KOREA);
		
		// Progress stays visible until waitAndLoadInitSet finishes or the InitSet request fails.
		showProgress();
		
		try 
		{
			// Folders are created parent first, because Files.createDirectory does not create
			// parents. Any failure shows one alert and skips the rest of this block, including the
			// cleanup steps.
			if (!Files.exists(Paths.get(Environment.getExternalStorageDirectory() + "/jaitsign")))
			{
				Files.createDirectory(Paths.get(Environment.getExternalStorageDirectory() + "/jaitsign"));
			}
			if (!Files.exists(Paths.get(docTempSaveDir))) { // 임시저장용 폴더
				Files.createDirectory(Paths.get(docTempSaveDir));
			}
			if (!Files.exists(Paths.get(docTempShareSaveDir))) { // 임시공유 폴더
				Files.createDirectory(Paths.get(docTempShareSaveDir));
			}
			if (!Files.exists(Paths.get(demoDir))) { // 데모 폴더
				Files.createDirectory(Paths.get(demoDir));
			}
			if (!Files.exists(Paths.get(docCompleteSaveDir))) { // 저장완료 폴더
				Files.createDirectory(Paths.get(docCompleteSaveDir));
			}
			if (!Files.exists(Paths.get(imageDir))) { // 이미지 폴더
				Files.createDirectory(Paths.get(imageDir));
			}
			if (!Files.exists(Paths.get(recordDir))) { // 녹음 폴더
				Files.createDirectory(Paths.get(recordDir));
			}
			if (!Files.exists(Paths.get(tempDir))) { // 임시 폴더
				Files.createDirectory(Paths.get(tempDir));
			}
			// Replacing the "jaitsign/img" part of imageDir gives the mp4 and ept folders under
			// the same root.
			if (!Files.exists(Paths.get(imageDir.replace("jaitsign/img", "jaitsign/mp4")))) {
				Files.createDirectory(Paths.get(imageDir.replace("jaitsign/img", "jaitsign/mp4")));
			}
			if (!Files.exists(Paths.get(imageDir.replace("jaitsign/img", "jaitsign/ept")))) {
				Files.createDirectory(Paths.get(imageDir.replace("jaitsign/img", "jaitsign/ept")));
			}
			//config
			if (!Files.exists(Paths.get(Environment.getExternalStorageDirectory() + "/jaitsign/config/"))) {
				Files.createDirectory(Paths.get(Environment.getExternalStorageDirectory() + "/jaitsign/config/"));
			}
			// tempDir is trimmed through keepRecentFiles with 100 and the shared-temp folder
			// through deleteOldFiles with 60.
			AlertHelper.keepRecentFiles(MainActivity.this, new File(tempDir), "", 100);
			AlertHelper.deleteOldFiles(this, new File(docTempShareSaveDir), "", 60);
			
			// 데모 폴더 비우기
			if (Files.exists(Paths.get(demoDir))) {
				File demoDirFiles[] = new File(demoDir).listFiles();
				for (File tempfiles : demoDirFiles) {
					tempfiles.delete();
				}
			}
			
			// doc_temp_save 폴더의 '_완료' 파일 중 7일 지난 파일 삭제
			File[] paths = new File(docTempSaveDir).listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith("_완료");
				}
			});
			if (paths != null && paths.length != 0)
			{
				for (int i = 0; i < paths.length; i++) {
					paths[i].getName();
					// The first 19 characters of the name are its timestamp, since
					// "yyyy-MM-dd-HH-mm-ss" is 19 characters long. Completed temp files older than
					// 7 days are deleted.
					if (AlertHelper.isOlderThanDays(paths[i].getName().substring(0, 19), 7))
					{
						paths[i].delete();
					}
				}
			}
		} catch (Exception e) {
			AlertHelper.showAlert(MainActivity.this, "오류발생", "파일초기화에 실패했습니다.");
		}		
		
		if (loginUser.getIdnumber().equals("demo")) {
			
			// Demo users build the InitSet locally. Templates and videos are copied from assets,
			// and the form, department and ward lists come from DemoData.
			String[] demoEptList = AlertHelper.copyAssets(this, "demoept", eptDir);
			AlertHelper.copyAssets(this, "demomp4", mp4Dir);
			
			DemoData demoData = new DemoData("initJson");
			ArrayList<CodeName> bottomList = new ArrayList<>();
			ArrayList<CodeName> deptList = new ArrayList<>();
			ArrayList<CodeName> wardList = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				String key = i == 0 ? "bottomlist" : i == 1 ? "deptcode" : "wardcode";
				for (Object temp : demoData.getList(key)) {
					CodeName codeName = new CodeName();
					Map tempMap = (Map) temp;
					codeName.setCode(tempMap.get("code").toString());
					codeName.setName(tempMap.get("name").toString());
					codeName.setFavorite(false);
					if (i == 0) {
						bottomList.add(codeName);
					} else if (i == 1) {
						deptList.add(codeName);
					} else if (i == 2) {
						wardList.add(codeName);
					}
				}
			}
			// Any bundled .ept without a list entry is added under its file name up to ".ep", for
			// example "Consent.ept" gives "Consent".
			for (String eptName : demoEptList) {
				if (!bottomList.stream().map(CodeName::getName).filter(eptName.substring(0, eptName.indexOf(".ep"))::equals).findFirst().isPresent()) {
					bottomList.add(new CodeName("", eptName.substring(0, eptName.indexOf(".ep"))));
				}
			}
			DemoDocParentItemId parentId = new DemoDocParentItemId();
			for (CodeName cn : bottomList) 
			{
				// Demo form codes become their list positions, "0", "1" and so on. The categories
				// added below keep their fixed codes because they are appended after this loop.
				cn.setCode(String.valueOf(bottomList.indexOf(cn)));
				parentId.SetParentItemId(cn);
				cn.setItemType("form");
			}
			
			final CodeName officeCategory = new CodeName();
			officeCategory.setCode("100");
			officeCategory.setName("원무과");
			officeCategory.setItemType("category");
			final CodeName orthopedicsCategory = new CodeName();
			orthopedicsCategory.setCode("200");
			orthopedicsCategory.setName("정형외과");
			orthopedicsCategory.setItemType("category");
			final CodeName rehabilitationCategory = new CodeName();
			rehabilitationCategory.setCode("300");
			rehabilitationCategory.setName("재활의학과");
			rehabilitationCategory.setItemType("category");
			final CodeName obstetricsCategory = new CodeName();
			obstetricsCategory.setCode("400");
			obstetricsCategory.setName("산부인과");
			obstetricsCategory.setItemType("category");
			final CodeName etcCategory = new CodeName();
			etcCategory.setCode("500");
			etcCategory.setName("기타");
			etcCategory.setItemType("category");
			final CodeName wardCategory = new CodeName();
			wardCategory.setCode("901");
			wardCategory.setName("병동");
			wardCategory.setItemType("category");
			final CodeName deliveryRoomCategory = new CodeName();
			deliveryRoomCategory.setCode("902");
			deliveryRoomCategory.setName("분만실");
			deliveryRoomCategory.setItemType("category");
			final CodeName pediatricsCategory = new CodeName();
			pediatricsCategory.setCode("903");
			pediatricsCategory.setName("소아과");
			pediatricsCategory.setItemType("category");
			final CodeName nurseryCategory = new CodeName();
			nurseryCategory.setCode("904");
			nurseryCategory.setName("신생아실");
			nurseryCategory.setItemType("category");
			final CodeName outpatientCategory = new CodeName();
			outpatientCategory.setCode("905");
			outpatientCategory.setName("외래");
			outpatientCategory.setItemType("category");
			final CodeName obstetricsOfficeCategory = new CodeName();
			obstetricsOfficeCategory.setCode("906");
			obstetricsOfficeCategory.setName("산부-원무과");
			obstetricsOfficeCategory.setItemType("category");
			bottomList.add(officeCategory);
			bottomList.add(orthopedicsCategory);
			bottomList.add(rehabilitationCategory);
			bottomList.add(obstetricsCategory);
			bottomList.add(etcCategory);
			bottomList.add(wardCategory);
			bottomList.add(deliveryRoomCategory);
			bottomList.add(pediatricsCategory);
			bottomList.add(nurseryCategory);
			bottomList.add(outpatientCategory);
			bottomList.add(obstetricsOfficeCategory);
			
			initSet = new InitSet();
			initSet.setBottomlist(bottomList);
			initSet.setDeptcode(deptList);
			initSet.setWardcode(wardList);
			initSet.setDrcode(null);
			initSet.setMiddlelist_o(new Middlelist_o(demoData.getVisible("middlelist_o")));
			initSet.setMiddlelist_i(new Middlelist_i(demoData.getVisible("middlelist_i")));
			initSet.setMiddlelist_e(new Middlelist_e(demoData.getVisible("middlelist_e")));
			initSet.setMiddlelist_t(new Middlelist_t(demoData.getVisible("middlelist_t")));
			initSet.setMiddlelist_s(new Middlelist_s(demoData.getVisible("middlelist_s")));// 임시문서
			ArrayList<CodeName> initDataList = new ArrayList<>();
			initDataList.add(new CodeName("HOS_ADMIN_1", "admin"));
			initDataList.add(new CodeName("hos_sign_1", "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq"));
			initDataList.add(new CodeName("hos_sign_2", "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq"));
			initDataList.add(new CodeName("hos_sign_login", "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq"));
			initDataList.add(new CodeName("hos_txt_1", ""));
			
			// The demo initdata list is non-null, so buildFormParams takes its lookup branch
			// rather than the default-image branch.
			initSet.setinitdata(initDataList);
		}
		// For non-demo users initSet is still null here; loadInitSet fetches it from the server.
		loadInitSet(initSet);
		binding.buttonBottom.setMaxHeight(170);
		allowedCsts.add("cst33");
		// Users whose cst is in allowedCsts see "-" as the title of the first three patient tabs.
		if (allowedCsts.contains(loginUser.getcst())) {
			binding.tabLayout.getTabAt(0).setText("-");
			binding.tabLayout.getTabAt(1).setText("-");
			binding.tabLayout.getTabAt(2).setText("-");
		}
		// For a hospital name containing a certain word, the titles of tabs 1 and 2 are set to
		// "-".
		if (loginUser.gethospital().contains("인구보건")) {
			binding.tabLayout.getTabAt(0);
			binding.tabLayout.getTabAt(1).setText("-");
			binding.tabLayout.getTabAt(2).setText("-");
		}
		binding.tabLayout.getTabAt(6);
		// The seventh patient tab is removed after the title changes above, which address tabs 0
		// to 5 by index.
		binding.tabLayout.removeTabAt(6);
		AlertHelper.deleteFilesWithExtension(this, clipeFormDir, "jpg");
		AlertHelper.deleteFilesWithExtension(this, clipeAudioDir, "mp4");
		AlertHelper.deleteFilesWithExtension(this, clipeTempDir, "ept");
		AlertHelper.deleteOldFiles(this, new File(imageDir), "jpg", 30);
		AlertHelper.deleteOldFiles(this, new File(recordDir), "mp4", 30);
		AlertHelper.keepRecentFiles(this, new File(docCompleteSaveDir), "", 20000);
		registerReceiver(prefChangeReceiver, new IntentFilter("com.example.jaitsign.PREF_DATA_CHANGED"));
		if (loginUser.gethospital().contains("리베르"))
		{
			binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() 
			{
				@Override
				public void onTabSelected(TabLayout.Tab g) 
				{
					binding.tabLayout.setTabTextColors(getColor(R.color.dark_gray), getColor(R.color.hotpink)); 
				}
				
				@Override
				public void onTabUnselected(TabLayout.Tab g)
				{
			
				}
				
				@Override
				public void onTabReselected(TabLayout.Tab g) 
				{
			
				}
			});
			// Selecting tab 1 and then tab 0 makes onTabSelected fire for tab 0, since selecting
			// the tab that is already selected only counts as a reselect. That applies the colour
			// change at once, and the bottom tabs get the same treatment below.
			binding.tabLayout.getTabAt(1).select();
			binding.tabLayout.getTabAt(0).select();
			
			binding.bottomTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
				{			        
					@Override
					public void onTabSelected(TabLayout.Tab g) 
					{
						binding.bottomTabLayout.setTabTextColors(getColor(R.color.dark_gray), getColor(R.color.hotpink)); 
					}
					
					@Override
					public void onTabUnselected(TabLayout.Tab g) 
					{
						
					}
					
					@Override
					public void onTabReselected(TabLayout.Tab g) 
					{
						
					}
				});
			binding.bottomTabLayout.getTabAt(1).select();
			binding.bottomTabLayout.getTabAt(0).select();
		}
	}

	/**
	 * Wraps everything in layers of JSON strings: contents holds params as text, and params holds
	 * formInfo (formValues serialised with nulls kept), imgstr, record_json and doc_complete_json,
	 * each also as text. The server therefore has to parse each layer again.
	 */
	public final JsonObject buildPayload(JsonObject copyFiles, JsonObject saveFormFile, String originalPath) {
		JsonObject original = new JsonObject();
		original.addProperty("doc_complete_json", AlertHelper.encodeFile(new File(originalPath)));
		GsonBuilder jBuilder = new GsonBuilder();
		jBuilder.serializeNulls();
		String formValuesJsonString = jBuilder.create().toJson(formValues);
		JsonObject params = new JsonObject();
		params.addProperty("formInfo", String.valueOf(formValuesJsonString));
		params.addProperty("imgstr", String.valueOf(copyFiles));
		params.addProperty("record_json", String.valueOf(saveFormFile));
		params.addProperty("doc_complete_json", String.valueOf(original));
		JsonObject res = new JsonObject();
		res.addProperty("contents", String.valueOf(params));
		return res;
	}

	/**
	 * The view is compared by reference with the two buttons. pickSaveDate opens a date dialog
	 * that writes "yyyy-MM-dd" with the month shifted from 0-based. pickSaveDate2 opens a 12-hour
	 * time dialog, but writes 24-hour values; for example 9 and 5 give "09:05:00".
	 */
	private void showDatePicker(View view) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"), Locale.KOREA);
		int mYear = cal.get(Calendar.YEAR);
		int mMonth = cal.get(Calendar.MONTH);
		int mDay = cal.get(Calendar.DAY_OF_MONTH);
		int Hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		
		if (view == (Button) findViewById(R.id.pickSaveDate)) 
		{
			DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() 
			{
				@Override
				public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

					String msg = i + "-" + String.format("%02d", i1 + 1) + "-" + String.format("%02d", i2);
					Button btn_date1 = (Button) findViewById(R.id.pickSaveDate);
					btn_date1.setText(msg);
				}

			};
			DatePickerDialog dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			dialog.show();
		} else if (view == (Button) findViewById(R.id.pickSaveDate2)) {
			TimePickerDialog.OnTimeSetListener mTimeSetLister = new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int i, int i1) {
					String timeSet = String.format("%02d", i) + ":" + String.format("%02d", i1) + ":00";

					Button btn_date2 = (Button) findViewById(R.id.pickSaveDate2);
					btn_date2.setText(timeSet);
				}
			};
			TimePickerDialog dialog = new TimePickerDialog(this, mTimeSetLister, Hour, min, false);
			dialog.show();
		}
	}

	/**
	 * Writes the current form to docTempSaveDir as a temporary save and reports the result. Tab 4
	 * records and empty rowdata are refused with an alert. write_file handles its own I/O errors,
	 * so the catch here mostly sees parse errors, such as rowdata without a form-info element.
	 */
	public void saveTempDocument(String fileName, String rowdataString, String encryptedData) {
		String message;
		if (tabIndex != 4) {
			if (rowdataString == null || rowdataString.equals("")) {
				eformManager.viewerState = 1;
				hideProgress();
				AlertHelper.showAlert(MainActivity.this, "오류발생", " data null - 임시저장이 실패하였습니다.");
				return;
			}
			try {
				write_file("임시저장", docTempSaveDir, fileName, encryptedData, rowdataString, null);
				// On tab 3 the list is reloaded so the new temporary file appears in it.
				if (tabIndex == 3) {
					resetCurrentFragment();
				}
				eformManager.viewerState = 1;
				hideProgress();
				AlertHelper.showResultDialog(MainActivity.this, "    ", "임시저장 완료", saveStatus, alertDialog);
				return;
			} catch (Exception e) {
				LogFileManager.writeLog("doc_temp_save_file() - Exception: " + e.getMessage());
				eformManager.viewerState = 1;
				hideProgress();
				message = "임시저장이 실패하였습니다.";
			}
		} else {
			eformManager.viewerState = 1;
			hideProgress();
			message = "기록변경의 임시저장은 사용불가능합니다.\r\n기록변경은 '저장'만 가능\r\n(데이터 사용불가)";
		}
		AlertHelper.showAlert(MainActivity.this, "오류발생", message);
	}

	/**
	 * Decrypts the file, replaces quoted key:"old" pairs with the new value, and writes it back
	 * encrypted; on success the current list is reloaded. For 보험구분 only that pair changes. For
	 * DEPT, for example "OS" to "GS", the DEPT, 진료과, 재원과 and 수술과 pairs change, along with
	 * value="OS" and value="OS/ attributes.
	 */
	public void replaceFileValue(String fileName, String key, String oldValue, String newValue) 
	{
		showProgress();
		try {
			DocTextParser parser = new DocTextParser(3);
			String allText = parser.decrypt(new String(Files.readAllBytes(Paths.get(fileName))));
			File fullfile = new File(fileName);

			FileWriter filewriter = new FileWriter(fullfile, false);
			String reWritestr;
			if (key.equals("보험구분"))
			{
				reWritestr = allText.replace(key + ":\"" + oldValue + "\"", key + ":\"" + newValue + "\"");
				filewriter.write(parser.encrypt(reWritestr));

			} else if (key.equals("DEPT"))
			{
				reWritestr = allText.replace("DEPT:\"" + oldValue + "\"", "DEPT:\"" + newValue + "\"")
						.replace("value=\"" + oldValue + "\"", "value=\"" + newValue + "\"")
						.replace("value=\"" + oldValue + "/", "value=\"" + newValue + "/")
						.replace("진료과:\"" + oldValue + "\"", "진료과:\"" + newValue + "\"")
						.replace("재원과:\"" + oldValue + "\"", "재원과:\"" + newValue + "\"")
						.replace("수술과:\"" + oldValue + "\"", "수술과:\"" + newValue + "\"");
				filewriter.write(parser.encrypt(reWritestr));
			}

			filewriter.flush();
			filewriter.close();

		} catch (Exception e) {
			AlertHelper.showAlert(MainActivity.this, "오류발생", " NoSuchAlgorithmException - 임시저장/저장파일초기화 실패하였습니다.");
			return;
		}
		resetCurrentFragment();
	}

	/**
	 * Shares a form as a temporary document: it writes a copy to docTempShareSaveDir and then runs
	 * saveData to send it. If that throws, the form is saved to docTempSaveDir instead and
	 * reported as saved there. Tab 4 records are refused.
	 */
	public void saveTempShare(String fileName, ArrayList<String> signData, ArrayList<ResultRecordFile> elementRecords, String rowdataString, String encryptedData) {
		if (tabIndex == 4) {
			AlertHelper.showAlert(MainActivity.this, "오류발생",
					"기록변경의 임시공유는 사용불가능합니다.\r\n기록변경은 '저장'만 가능\r\n(데이터 사용불가)");
			hideProgress();
			return;
		}
		if (rowdataString != null && !rowdataString.equals("")) {
			try {
				showProgress();
				write_file("임시공유", docTempShareSaveDir, fileName, encryptedData, rowdataString, null);
				showProgress();
				saveData(fileName, signData, elementRecords, rowdataString, encryptedData);
				eformManager.viewerState = 1;
				String docPath = formValues.get("파일위치");
				if (docPath != null && !docPath.isEmpty()) {
					new File(docPath).exists();
				}
				resetCurrentFragment();
				showProgress();
			} catch (Exception e) {
				write_file("임시저장", docTempSaveDir, fileName, encryptedData, rowdataString, null);
				eformManager.viewerState = 1;
				hideProgress();
				AlertHelper.showResultDialog(MainActivity.this, "    ", "임시저장 완료", saveStatus, alertDialog);
			}
			return;
		}
		// With empty rowdata write_file returns at once, so nothing is written and only the
		// failure alert is shown.
		write_file("임시저장", docTempSaveDir, fileName, encryptedData, rowdataString, null);
		eformManager.viewerState = 1;
		hideProgress();
		AlertHelper.showAlert(MainActivity.this, "오류발생", " data null - 임시저장이 실패하였습니다.");
	}

	// 앱 시작 시 initSet 을 설정함
	public final void loadInitSet(InitSet setData) {
		// Requires both loginUser and retrofitService. Demo users apply the local set at once.
		// Others send their id and the names of the cached templates, each without ".ept" and
		// followed by a comma, for example "F01_3,F02_1,". A 200 response with a body is stored in
		// initSet and applied through waitAndLoadInitSet.
		if (loginUser != null && retrofitService != null) {
			if (loginUser.getIdnumber().equals("demo")) {
				waitAndLoadInitSet(setData);
				return;
			}
			if (!Files.exists(Paths.get(baseDir))) {        // jaitsign 폴더없으면 폴더생성
				try {
					Files.createDirectory(Paths.get(baseDir));
				} catch (Exception e) {
					AlertHelper.showAlert(MainActivity.this, "오류발생", "파일초기화에 실패했습니다.");
				}
			}
			StringBuilder list = new StringBuilder();

			if (!Files.exists(Paths.get(docSaveDir))) { // 서식 폴더
				try {
					Files.createDirectory(Paths.get(docSaveDir));
				} catch (Exception e) {
					AlertHelper.showAlert(MainActivity.this, "오류발생", "파일초기화에 실패했습니다.");
				}
			}
			File folder = new File(docSaveDir);
			File[] fileList = folder.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				list.append(fileList[i].getName().replace(".ept", "") + ",");
			}
			retrofitService.getInitSetById(MainActivity.loginUser.getIdnumber(), list.toString()).enqueue(new Callback<InitSet>() {
				@Override
				public void onResponse(Call<InitSet> call, Response<InitSet> response) {
					if (response.code() == 200 && response.body() != null) {
						InitSet setData = response.body();
						initSet = setData;

						// initdata is read before waitAndLoadInitSet, so standaloneMode is already
						// set when the pages show their buttons. Write errors on the flag file are
						// ignored.
						for (CodeName cn : setData.getinitdata()) {
							if (cn.getCode().contains("TEMP_SHARE_SERVER_IP")) {
								File file = new File(Paths.get(Environment.getExternalStorageDirectory() + "/jaitsign/config/") + "/tempsharetrue.txt");
								if (!file.exists()) {
									try {
										FileWriter filewriter = new FileWriter(file, false);
										filewriter.write("tempsharetrue");
										filewriter.flush();
										filewriter.close();
									} catch (IOException e) {
									}
								}
							}
							if (cn.getCode().equals("STANDALONE")&&cn.getName().toString().equals("true")) {
								standaloneMode = true;
							}
							if (cn.getCode().equals("STANDALONE_EMR")&&cn.getName().toString().equals("true")) {
							}
						}
						// initdata is read first, so the pages apply it (standalone buttons) on the first load
						waitAndLoadInitSet(setData);
					}
				}
				
				@Override
				public void onFailure(Call<InitSet> call, Throwable t) {
					// On a network failure the spinner and progress are cleared with no InitSet.
					applyInitSet(null);
					hideProgress();
				}
			});
			return;
		}
		if (swipeRefresh != null)
			swipeRefresh.setRefreshing(false);
	}

	public String getCst() {
		return loginUser.getcst();
	}

	public String getIdnumber() {
		return loginUser.getIdnumber();
	}

	/**
	 * Also clears FLAG_NOT_TOUCHABLE, which showProgress sets, so the window accepts touches
	 * again.
	 */
	public void hideProgress() {
		binding.progressBar.setVisibility(View.GONE);
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	/**
	 * For example " x " gives "x", while "", "  " and "NULL" give null, so a literal "null" from
	 * stored text counts as missing.
	 */
	public final String trimToNull(String value) {
		if (value == null)
		{
			return null;
		}
		
		String trimmed = value.trim();
		return trimmed.isEmpty() || "null".equalsIgnoreCase(trimmed) ? null : trimmed;
	}

	// 서버 시간을 받아 동의서 결과물 저장/전송 처리
	public final void saveWithServerTime(String fileName, ArrayList<String> signData, ArrayList<ResultRecordFile> elementRecords,
			String rowdataString, String encryptedData, int retryCount) {
		// Asks the server for its time before saving, and gives up after three attempts with a
		// local save and a queue release. A success hands the time to app.sync.BackgroundTask on
		// the single-thread executor. A non-success response fails at once, while a network
		// failure schedules RetryTask after 1 s.
		if (retryCount >= 3) {
			showSaveError(fileName, rowdataString, encryptedData, "(서버연결 재시도 실패)");
			hideProgress();
			requestQueue.onTaskFinished();
			return;
		}
		
		LogFileManager.writeLog("saveData() - GetDatetime - request");
		retrofitService.GetDatetime().enqueue(new RetrofitOwner() {

			@Override
			public void onResponse(Call<String> call, Response<String> response) 
			{
				LogFileManager.writeLog("saveData() - GetDatetime - onResponse");

				if (response.isSuccessful() && response.body() != null) 
				{	
					String dateTime = response.body();
					LogFileManager.writeLog("saveData() - GetDatetime - onResponse result: " + dateTime);
					// The anonymous RetrofitOwner is passed as this, so the task reaches the
					// activity through its activity field. The trailing 0 is the first attempt
					// count.
					executor.execute(new app.sync.BackgroundTask(this, dateTime, fileName, rowdataString, encryptedData, signData, elementRecords, 0));
					
				} else {
					LogFileManager.writeLog("saveData() - GetDatetime - onResponse fail: " + response.code() + " " + response.message());
					showSaveError(fileName, rowdataString, encryptedData, "(서버응답오류)");
					hideProgress();
					requestQueue.onTaskFinished();
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				LogFileManager.writeLog("saveData() - GetDatetime - request fail: " + t.getMessage());
				Handler handler1 = new Handler();
				handler1.postDelayed(new RetryTask(this, retryCount, fileName, signData, elementRecords, rowdataString, encryptedData), 1000L);
			}
		});
		LogFileManager.writeLog("saveData() - GetDatetime - request end");
	}

	public void showProgress() {
		// FLAG_NOT_TOUCHABLE blocks all touches on the window while work runs, until hideProgress
		// clears it.
		binding.progressBar.setVisibility(View.VISIBLE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
		                     android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	/**
	 * Saves the form locally and shows a non-cancelable error dialog with the given reason. If the
	 * shared dialog is already showing with saveStatus "실패", it returns without saving again; any
	 * other showing dialog is dismissed first.
	 */
	public void showSaveError(String fileName, String rowdataString, String encryptedData,
			String message) {
		if (alertDialog.isShowing()) {
			if (saveStatus.equals("실패")) {
				return;
			} else {
				alertDialog.dismiss();
			}
		}
		saveTempDocument(fileName, rowdataString, encryptedData);
		alertBuilder.setCancelable(false).setTitle("오류발생 - 임시저장처리").setMessage("보험구분/과가 바뀌었거나 네트워크연결이 불안정 합니다,"
		+ " \n작성중인 동의서를 임시저장하였습니다. \n" + message);
		alertDialog = alertBuilder.create();
		alertDialog.show();
	}
	
	@Override
	public void onDestroy() 
	{
		// The executor is shut down, so tasks already queued still run but new ones are rejected.
		// The static retrofitService is cleared, which uploadWithRetry checks for.
		super.onDestroy();
		unregisterReceiver(prefChangeReceiver);
		executor.shutdown();
		binding.recyclerViewBl.setAdapter(null);
		bottomAdapter = null;
		binding = null;
		retrofitService = null;
	}

	@Override
	public void onStart() 
	{
		super.onStart();
	}

	/**
	 * Sets doc_name and sign_code to the same name. Temporarily shared documents keep their first
	 * temporary save time as save_date; formValues must exist, and 최초임시저장 must be present when
	 * 저장형태 is 임시공유.
	 */
	public final void setDocName(String tDocName){
		formValues.put("doc_name", tDocName);
		formValues.put("sign_code", tDocName);
		if (formValues.containsKey("저장형태") && formValues.get("저장형태").equals("임시공유") && !formValues.get("최초임시저장").equals("")) {
			formValues.put("save_date", formValues.get("최초임시저장"));
		}
	}

	/**
	 * Builds a save name from the date with spaces and colons turned to dashes, for example
	 * "10:20:30" gives "10-20-30". It uses the Korean keys when the map has 환자번호 and 성명, as
	 * reopened records do, and the renamed keys otherwise. Sign code and version come last.
	 */
	private String buildSaveFileName(SimpleDateFormat displayFormat, Date saveDate, String signCode, String version) {
		StringBuilder name = new StringBuilder();
		name.append(displayFormat.format(saveDate).replace(" ", "-").replace(":", "-"));
		if (formValues.containsKey("환자번호") && formValues.containsKey("성명")) {
			name.append("_").append(formValues.get("환자번호"));
			name.append("_").append(formValues.get("성명"));
			name.append("_").append(formValues.get("생년월일"));
			name.append("_").append(formValues.get("성별"));
			name.append("_").append(formValues.get("나이"));
			name.append("_").append(formValues.get("보험구분"));
			name.append("_").append(formValues.get("서식명"));
			name.append("_").append(tabName(formValues.get("타입")));
		} else {
			name.append("_").append(formValues.get("ptno"));
			name.append("_").append(formValues.get("ptname"));
			name.append("_").append(formValues.get("생년월일"));
			name.append("_").append(formValues.get("sex"));
			name.append("_").append(formValues.get("age"));
			name.append("_").append(formValues.get("보험구분"));
			name.append("_").append(formValues.get("doc_name"));
			name.append("_").append(tabName(formValues.get("tab")));
		}
		name.append("_").append(signCode);
		name.append("_").append(version);
		return name.toString();
	}

	/**
	 * Encrypts a rowdata header followed by the form body read from sourcePath and writes it to a
	 * file. saveType 작성저장, 임시저장 or 임시공유 sets the status fields, and tabIndex and the current path
	 * pick the target folder. Read and crypto failures show an alert and return; parse errors in
	 * rowdata reach the caller.
	 */
	public void write_file(String saveType, String saveDir, String formName, String sourcePath, String rowdataString, String datetime) {
		// Without row data there is no <form-info> to name the file by: the caller reports the failure.
		if (rowdataString == null || rowdataString.isEmpty()) {
			return;
		}
		// Only the last folder level is created; its parents come from onCreate.
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		String content;
		try {
			content = new String(Files.readAllBytes(Paths.get(sourcePath)));
		} catch (IOException e) {
			eformManager.viewerState = 1;
			hideProgress();
			AlertHelper.showAlert(MainActivity.this, "오류발생", "파일초기화 실패 - 저장이 실패하였습니다.");
			return;
		}
		// <form-info> 에서 서식 id 와 버전을 추출
		String formInfoTail = rowdataString.split("<form-info ")[1];
		String formInfo = formInfoTail.substring(0, formInfoTail.indexOf("</form-info>"));
		String idPart = formInfo.split("id=\"")[1];
		String versionPart = idPart.split("version=\"")[1];
		String signCode = idPart.substring(0, idPart.indexOf("\" "));
		String version = versionPart.substring(0, versionPart.indexOf("\">"));
		StringBuilder rowdata = new StringBuilder();
		// A shared save with a blank sign_code or doc_name fills them from the name attribute, for
		// example "N".
		if (saveType.equals("임시공유")) {
			if (formValues.containsKey("sign_code") && (formValues.get("sign_code") == null || formValues.get("sign_code").isEmpty())) {
				formValues.replace("sign_code", formInfo.split("name=\"")[1].split("\"")[0]);
			}
			if (formValues.containsKey("doc_name") && (formValues.get("doc_name") == null || formValues.get("doc_name").isEmpty())) {
				formValues.replace("doc_name", formInfo.split("name=\"")[1].split("\"")[0]);
			}
		}
		Date date;
		// A server time in "yyyy-MM-dd_HH-mm-ss" is used when it parses; otherwise device time is
		// used.
		if (datetime != null) {
			SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			try {
				date = parseFormat.parse(datetime);
			} catch (ParseException e) {
				date = new Date();
			}
		} else {
			date = new Date();
		}
		SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.KOREA);
		SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		String savePath;
		// New forms (tabs other than 3, 4 and 5) get a fresh name,
		// <yyyy-MM-dd-HH-mm-ss>_ptno_ptname_signCode_version. Temporary types replace it with a
		// longer name ending in _미완료.
		if (tabIndex != 3 && tabIndex != 4 && tabIndex != 5) {
			savePath = saveDir + File.separator + fileDateFormat.format(date) + "_" + formValues.get("ptno") + "_"
					+ formValues.get("ptname") + "_" + signCode + "_" + version;
			if (saveType.equals("작성저장")) {
				rowdata.append("저장여부:\"완료\"");
				rowdata.append(",저장일시:\"" + displayFormat.format(date) + "\"");
				rowdata.append(",최종저장일시:\"" + displayFormat.format(date) + "\"");
			}
			if (saveType.equals("임시저장") || saveType.equals("임시공유")) {
				rowdata.append("저장여부:\"미완료\"");
				rowdata.append(",저장일시:\"\"");
				rowdata.append(",임시저장일시:\"" + displayFormat.format(date) + "\"");
				savePath = saveDir + File.separator
						+ displayFormat.format(date).replace(':', '-').replace(' ', '-') + "_"
						+ formValues.get("ptno") + "_" + formValues.get("ptname") + "_"
						+ formValues.get("생년월일") + "_" + formValues.get("sex") + "_"
						+ formValues.get("age") + "_" + formValues.get("보험구분") + "_" + formName + "_"
						+ tabName(formValues.get("tab")) + "_" + formValues.get("DEPT") + "_" + signCode + "_"
						+ version + "_미완료";
			}
			// The header is comma-separated key:"value" pairs. Fixed fields come first, then every
			// formValues entry except sel and hos_logo; 예약일자, 진료일 and 입원일 are also written as a
			// date pair.
			rowdata.append(",환자번호:\"" + formValues.get("ptno") + "\"");
			rowdata.append(",서식명:\"" + formName + "\"");
			rowdata.append(",작성타입:\"" + tabName(formValues.get("tab")) + "\"");
			rowdata.append(",");
			rowdata.append("sign_code:\"" + signCode + "\"");
			rowdata.append(",");
			rowdata.append("서식버전:\"" + version + "\"");
			rowdata.append(",");
			rowdata.append("patid:\"" + formValues.get("ptno") + "\"");
			rowdata.append(",");
			rowdata.append("성명:\"" + formValues.get("ptname") + "\"");
			rowdata.append(",");
			rowdata.append("성별:\"" + formValues.get("sex") + "\"");
			rowdata.append(",");
			rowdata.append("나이:\"" + formValues.get("age") + "\"");
			for (Map.Entry<String, String> entry : formValues.entrySet()) {
				String key = entry.getKey();
				if (!key.toLowerCase().equals("sel") && !key.toLowerCase().equals("hos_logo")) {
					if (key.toLowerCase().equals("dept")) {
						key = "dept";
					}
					if (key.toLowerCase().equals("예약일자") || key.toLowerCase().equals("진료일") || key.toLowerCase().equals("입원일")) {
						rowdata.append(",");
						rowdata.append("date:\"" + entry.getValue() + "\"");
					}
					rowdata.append(",");
					rowdata.append(entry.getKey() + ":\"" + entry.getValue() + "\"");
				}
			}
			if (saveType.equals("작성저장")) {
				formValues.put("저장형태", "작성저장");
				rowdata.append(",저장형태:\"작성저장\"");
			} else if (saveType.equals("임시저장")) {
				formValues.put("저장형태", "임시저장");
				formValues.put("임시저장일시", displayFormat.format(date));
				// putIfAbsent keeps the time of the first temporary save while 임시저장일시 moves to the
				// latest one.
				formValues.putIfAbsent("최초임시저장", displayFormat.format(date));
				rowdata.append(",저장형태:\"임시저장\"");
			} else if (saveType.equals("임시공유")) {
				formValues.put("저장형태", "임시공유");
				formValues.put("임시저장일시", displayFormat.format(date));
				formValues.putIfAbsent("최초임시저장", displayFormat.format(date));
				rowdata.append(",저장형태:\"임시공유\"");
			}
			// "/rowdata" follows the last closing quote directly, which is what buildFormParams
			// and completeSave split on to separate header from body.
			rowdata.append("/rowdata");
		} else {
			// Reopened records (tabs 3 to 5) rebuild the header from formValues and overwrite the
			// file at 파일위치. 임시파일위치 is always left out, and 임시저장일시 is left out on a tab 4 temporary
			// save. Both date keys get the current time.
			int position = 0;
			for (Map.Entry<String, String> entry : formValues.entrySet()) {
				if ((!entry.getKey().equals("임시저장일시") || tabIndex != 4 || !saveType.equals("임시저장"))
						&& !entry.getKey().equals("임시파일위치")) {
					if (position != 0) {
						rowdata.append(",");
					}
					if (!entry.getKey().equals("임시저장일시") && !entry.getKey().equals("최종저장일시")) {
						// On a temporary save a 완료 status is written as 미완료. Any other status
						// value is dropped, together with the comma just added before it.
						if (entry.getKey().equals("저장여부") && saveType.equals("임시저장")) {
							if (entry.getValue().equals("완료")) {
								rowdata.append(entry.getKey() + ":\"미완료\"");
							} else if (rowdata.charAt(rowdata.length() - 1) == ',') {
								rowdata.deleteCharAt(rowdata.length() - 1);
							}
						} else {
							rowdata.append(entry.getKey() + ":\"" + entry.getValue() + "\"");
						}
					} else {
						rowdata.append(entry.getKey() + ":\"" + displayFormat.format(date) + "\"");
					}
					position++;
				}
			}
			if (saveType.equals("작성저장")) {
				formValues.put("저장형태", "작성저장");
				rowdata.append(",저장형태:\"작성저장\"");
			} else if (saveType.equals("임시저장")) {
				formValues.put("저장형태", "임시저장");
				formValues.put("임시저장일시", displayFormat.format(date));
				formValues.putIfAbsent("최초임시저장", displayFormat.format(date));
				rowdata.append(",저장형태:\"임시저장\"");
			} else if (saveType.equals("임시공유")) {
				formValues.put("저장형태", "임시공유");
				formValues.put("임시저장일시", displayFormat.format(date));
				formValues.putIfAbsent("최초임시저장", displayFormat.format(date));
				rowdata.append(",저장형태:\"임시공유\"");
			}
			rowdata.append("/rowdata");
			savePath = formValues.get("파일위치");
		}
		// Missing fields are inserted at the front, so a header lacking all three starts with
		// 최초임시저장, then 저장여부, then 임시저장일시.
		if (!rowdata.toString().contains("임시저장일시")) {
			rowdata.insert(0, "임시저장일시:\"" + displayFormat.format(date) + "\",");
		}
		if (!rowdata.toString().contains("저장여부")) {
			rowdata.insert(0, "저장여부:\"미완료\",");
		}
		if (!rowdata.toString().contains("최초임시저장")) {
			rowdata.insert(0, "최초임시저장:\"" + displayFormat.format(date) + "\",");
		}
		// buildSaveFileName reads 타입 on the Korean-key path, so it is copied from tab when
		// missing.
		if (!formValues.containsKey("타입") && formValues.containsKey("tab")) {
			formValues.put("타입", formValues.get("tab").toString());
		}
		DocTextParser parser;
		File saveFile;
		try {
			parser = new DocTextParser(3);
			// A file outside the right folder is redirected there. A tab 4 completed save goes to
			// the complete folder, named by 작성일시, then 최종저장일시, then 저장일시. A temporary save goes to
			// the temp folder, a tab 4 or 5 share to the share folder, and a completed shared
			// document to the complete folder with _완료.
			if (saveType.equals("작성저장") && tabIndex == 4 && !savePath.contains(docCompleteSaveDir)) {
				String dateText = null;
				if (formValues.containsKey("작성일시")) {
					dateText = formValues.get("작성일시").trim().replace(" ", "-").replace(":", "-");
				} else if (formValues.containsKey("최종저장일시")) {
					dateText = formValues.get("최종저장일시").trim().replace(" ", "-").replace(":", "-");
				} else if (formValues.containsKey("저장일시")) {
					dateText = formValues.get("저장일시").trim().replace(" ", "-").replace(":", "-");
				}
				savePath = docCompleteSaveDir + File.separator + dateText + "_" + formValues.get("환자번호") + "_"
						+ formValues.get("환자명") + "_완료";
			} else if (saveType.equals("임시저장") && !savePath.contains(docTempSaveDir)) {
				String savedAt;
				if (formValues.containsKey("작성일시")) {
					savedAt = formValues.get("작성일시").trim();
				} else if (formValues.containsKey("최종저장일시")) {
					savedAt = formValues.get("최종저장일시").trim();
				} else if (!formValues.containsKey("저장일시")) {
					savedAt = displayFormat.format(date);
				} else {
					savedAt = formValues.get("저장일시").trim();
				}
				savedAt.replace(" ", "-").replace(":", "-");
				savePath = docTempSaveDir + File.separator + buildSaveFileName(displayFormat, date, signCode, version) + "_미완료";
			} else if (saveType.equals("임시공유") && (tabIndex == 4 || tabIndex == 5) && !savePath.contains(docTempShareSaveDir)) {
				savePath = docTempShareSaveDir + File.separator + buildSaveFileName(displayFormat, date, signCode, version) + "_미완료";
			} else if (saveType.equals("작성저장") && savePath.contains("doc_temshare_save")) {
				// 임시공유 문서를 작성저장하면 저장완료 폴더로 옮김
				String completeName;
				if (formValues.containsKey("환자번호") && formValues.containsKey("성명")) {
					completeName = displayFormat.format(date).replace(" ", "-").replace(":", "-") + "_"
							+ formValues.get("환자번호") + "_" + formValues.get("성명") + "_"
							+ formValues.get("생년월일") + "_" + formValues.get("성별") + "_"
							+ formValues.get("나이") + "_" + formValues.get("보험구분") + "_"
							+ formValues.get("서식명") + "_" + formValues.get("작성타입") + "_" + signCode + "_" + version;
				} else {
					completeName = buildSaveFileName(displayFormat, date, signCode, version);
				}
				savePath = docCompleteSaveDir + File.separator + completeName + "_완료";
			}
			saveFile = new File(savePath);
		} catch (NoSuchPaddingException e) {
			eformManager.viewerState = 1;
			hideProgress();
			AlertHelper.showAlert(MainActivity.this, "오류발생", " NoSuchPaddingException - 저장이 실패하였습니다.");
			return;
		} catch (NoSuchAlgorithmException e) {
			eformManager.viewerState = 1;
			hideProgress();
			AlertHelper.showAlert(MainActivity.this, "오류발생", " NoSuchAlgorithmException - 저장이 실패하였습니다.");
			return;
		}
		try {
			// The plain header and body are encrypted together, and opening the FileWriter with
			// append false replaces any existing file at that path.
			String encrypted = parser.encrypt(rowdata.toString() + content);
			FileWriter filewriter = new FileWriter(saveFile, false);
			filewriter.write(encrypted);
			filewriter.flush();
			filewriter.close();
		} catch (Exception e) {
			eformManager.viewerState = 1;
			hideProgress();
			AlertHelper.showAlert(MainActivity.this, "오류발생", "파일초기화 실패 - 저장이 실패하였습니다.");
		}
	}

	/**
	 * Completes a reopened record. The header is rebuilt from formValues with 저장일시 set to now and
	 * 저장여부 set to 완료, and 최종저장일시 is added if missing. The header is joined to the body of the file
	 * at 파일위치 and written to the complete folder as <yyyy-MM-dd-HH-mm-ss>_환자번호_성명_sign_code_서식버전.
	 * The source file is deleted only after that write succeeds.
	 */
	public void completeSave(String datetime) {
		StringBuilder contentsData = new StringBuilder();
		Date now;
		if (datetime != null) {
			SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			try {
				now = parseFormat.parse(datetime);
			} catch (ParseException e) {
				now = new Date();
			}
		} else {
			now = new Date();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

		int position = 0;
		for (Map.Entry<String, String> entry : formValues.entrySet()) {
			if (entry.getKey().equals("임시파일위치")) continue;
			if (position != 0) {
				contentsData.append(",");
			}
			String parms = entry.getKey().equals("저장일시") ? entry.getKey() + ":\"" + sdf.format(now) + "\"" : 
				entry.getKey().equals("저장여부") ? entry.getKey() + ":\"완료\"" : entry.getKey() + ":\"" + entry.getValue() + "\"";
			contentsData.append(parms);
			position++;
		}

		if (!formValues.containsKey("최종저장일시")) {
			contentsData.append(",최종저장일시:\"" + sdf.format(now) + "\"");
		}

		contentsData.append("/rowdata");
		
		String path = formValues.get("파일위치");
		
		try {
			DocTextParser parser = new DocTextParser(3);
			String data = parser.decrypt(new String(Files.readAllBytes(Paths.get(path)))).split("\"/rowdata")[1];
			data = parser.encrypt(contentsData.toString() + data);
			SimpleDateFormat fileFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.KOREA);
			File filewrite = new File(docCompleteSaveDir + File.separator + fileFormat.format(now) + "_"+ formValues.get("환자번호") + "_" + formValues.get("성명") + "_" + formValues.get("sign_code") + "_" + formValues.get("서식버전") );
			FileWriter filewriter = new FileWriter(filewrite, false);
			filewriter.write(data);
			filewriter.flush();
			filewriter.close();

			// 임시저장파일 삭제
			new File(path).delete();
		} catch (Exception e) {
			AlertHelper.showAlert(MainActivity.this, "오류발생", " NoSuchAlgorithmException - 임시저장/저장파일초기화 실패하였습니다.\r\ncomplete");
			return;
		}
		resetCurrentFragment();
	}

	/**
	 * Gives an anonymous Retrofit callback a reference to this activity through the activity
	 * field, so helpers such as RetryTask and app.sync.BackgroundTask can reach it from the
	 * callback.
	 */
	public abstract class RetrofitOwner implements Callback<String> {
		public final MainActivity activity = MainActivity.this;
	}

	/**
	 * Plays the same role for upload callbacks, passed to RetryTask and UploadCallback.
	 */
	public abstract class UploadOwnerActivity implements UploadOwner {
		public final MainActivity activity = MainActivity.this;
	}

	/**
	 * run computes result on whatever thread runs it and then posts an empty message. The Handler
	 * is created with the object and bound to that thread's Looper, so onPostExecute runs on the
	 * constructing thread, which therefore needs a Looper, such as the main thread.
	 */
	public abstract class BackgroundTask<T1, T2> implements Runnable {
	    public T1 input;
	    public T2 result;
	
	    public Handler handler = new Handler() 
	    {
	        @Override
	        public void handleMessage(Message msg) 
	        {   
	            super.handleMessage(msg);
	            onPostExecute(result);  
	        }
	    };
	    
	    public abstract T2 doInBackground(T1 param);

	    public abstract void onPostExecute(T2 result);

	    @Override
	    public void run() 
	    {
	        result = doInBackground(input);
	        handler.sendEmptyMessage(0);
	    }
	}
}
