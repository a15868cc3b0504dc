/*
 * Runs the account SDK's login window. A static start call records the game and channel ids, the
 * caller's activity and its callback, then launches this activity. Its init builds the web dialog,
 * the loading dialog and the AccountApi, all sharing one main-thread handler. Login, register,
 * retrieve and phone-binding fragments are swapped into a single "content" container, and
 * AccountApi is pointed at whichever one is shown. Results come back as handler messages: code 6
 * sends an AccountResult through handleResult, which saves the account to preferences, shows
 * toasts, chains follow-up logins and reports to the caller's callback. Because most state is
 * static, start must run before init, and init before the bind and phone-binding helpers.
 */
package com.dataeye.ydaccount.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.dataeye.ydaccount.YDAccountModel;
import com.dataeye.ydaccount.YDAccountSwitchCallback;
import com.dataeye.ydaccount.proxy.CallbackHolder;
import com.dataeye.ydaccount.proxy.LoginMessageData;
import com.dataeye.ydaccount.api.AccountApi;
import com.dataeye.ydaccount.api.AccountResult;
import com.dataeye.ydaccount.util.AccountStore;
import com.dataeye.ydaccount.util.crypto.PasswordCipher;
import com.dataeye.ydaccount.util.LogUtil;
import com.dataeye.ydaccount.util.PreferenceStore;
import com.dataeye.ydaccount.util.ResourceIds;
import com.dataeye.ydaccount.util.ScreenUtils;
import com.dataeye.ydaccount.util.ToastUtil;
import com.dataeye.ydaccount.listener.YDAccountCallback;
import com.dataeye.ydaccount.listener.ActivityListener;
import com.dataeye.ydaccount.ui.BindingPhoneFragment;
import com.dataeye.ydaccount.ui.FragmentHolder;
import com.dataeye.ydaccount.ui.LoadingDialog;
import com.dataeye.ydaccount.ui.LoginFragment;
import com.dataeye.ydaccount.ui.RegistFragment;
import com.dataeye.ydaccount.ui.RetrieveFragment;
import com.dataeye.ydaccount.ui.WebDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActivityListener so the hosted fragments can ask it to switch screens, exit or return
 * to the login screen.
 */
public class LoginSDKActivity extends BaseActivity implements ActivityListener {
    /**
     * Set to the activity whose init ran last; static helpers such as startBindingPhone use it to
     * reach the fragment manager.
     */
    private static LoginSDKActivity instance;
    /**
     * Bound to the main looper, so messages posted from any thread do their UI work on the main
     * thread. Codes: 0 shows the web dialog, 1 loads a URL, 2 hides the loading dialog, 3 shows
     * it, 7 destroys it and clears the login flag, 4 invokes a CallbackHolder and 6 processes an
     * AccountResult; any other code is ignored.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // If a login has already been recorded, the loading spinner is dismissed once
                    // the web dialog is up.
                    webDialog.show();
                    if (PreferenceStore.getBoolean("login_status", false)) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }
                break;
                case 1: {
                    // The URL travels in the message's data bundle under the key "url", not in
                    // obj.
                    String url = msg.getData().getString("url");
                    webDialog.loadUrl(url);
                }
                break;
                case 2: {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
                break;
                case 3: {
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }

                }
                break;
                case 7: {
                    if (loadingDialog != null) {
                        // After this, the null checks make codes 2 and 3 do nothing until init
                        // creates a new loading dialog.
                        loadingDialog.destroy();
                        loadingDialog = null;
                    }
                    // Clearing the flag makes bindGameUserId refuse until the next successful
                    // login saves it as true again.
                    PreferenceStore.putBoolean("login_status", false);
                }
                break;
                case 4: {
                    // msg.obj must be a CallbackHolder; the method name and the raw parameter
                    // string come from the bundle, and the string is wrapped in LoginMessageData
                    // before the call.
                    CallbackHolder callbackHolder = (CallbackHolder) msg.obj;
                    Bundle bundle = msg.getData();
                    String callbackMethod = bundle.getString("callbackMethod");
                    String param = bundle.getString("param");
                    callbackHolder.invoke(callbackMethod, new LoginMessageData(param));

                }
                break;
                case 6: {
                    handleResult(msg);
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Created in init; the bind helpers check initSuccess before they touch it.
     */
    public static AccountApi accountApi;
    /**
     * Set by start; handleResult reports every result except game binding to it through onSuccess
     * or onError.
     */
    private static YDAccountCallback loginCallback;
    private static YDAccountSwitchCallback switchCallback;
    /**
     * Read from the launch intent in init; 0, 1 and any other value pick different window layouts,
     * and each fragment is created with it.
     */
    private static int orientation;
    private static LoadingDialog loadingDialog;
    private static WebDialog webDialog;
    private static boolean initSuccess = false;//sdk是否初始化成功
    /**
     * Both set in start; activity is the caller's activity and owns the web dialog, while
     * appContext backs the toasts, the preferences and the API.
     */
    private static Context appContext = null;
    private static Activity activity = null;
    /**
     * These fragments are created lazily by startFragment and then reused, so each screen keeps
     * one instance per activity.
     */
    private LoginFragment loginFragment;
    private RegistFragment registFragment;
    private RetrieveFragment retrieveFragment;
    private BindingPhoneFragment bindingPhoneFragment;
    /**
     * Whatever is on screen now; onExit and onBackPressed test its type, and it is handed to
     * AccountApi as the target for results.
     */
    private FragmentHolder currentFragment;

    /**
     * On failure, returns the server's error message unless it is null or empty; on success,
     * always returns defaultMsg. Example: a failed result whose message is "" yields defaultMsg.
     */
    public static String resolveMessage(final AccountResult result, String defaultMsg) {
        if (!result.isSuccess()) {
            String errMsg = result.getErrorMessage();
            return (errMsg != null && !errMsg.equals("")) ? errMsg : defaultMsg;
        } else {
            return defaultMsg;
        }
    }

    /**
     * The activity argument is not used; this only posts code 3.
     */
    public static void showLoading(final Activity activity) {
        handler.sendEmptyMessage(3);
    }

    /**
     * Everything is stored in static fields before startActivity, because init reads the
     * orientation extra, the caller's activity and appContext set here.
     */
    public static void start(final Activity activity, String gameId,
                             String channelId, YDAccountCallback callback, int ydOrientation) {
        ResourceIds.setPackageName(activity, "com.dataeye.ydaccount");
        Intent intent = new Intent(activity, LoginSDKActivity.class);
        // The explicit component names the caller's own package and this class's full name.
        intent.setComponent(new ComponentName(activity.getPackageName(), "com.dataeye.ydaccount.activity.LoginSDKActivity"));
        intent.putExtra("orientation", ydOrientation);
        AccountStore.setGameId(gameId);
        AccountStore.setChannelId(channelId);
        LoginSDKActivity.activity = activity;
        appContext = activity.getApplicationContext();
        LoginSDKActivity.loginCallback = callback;
        // PreferenceStore needs a context before any read or write, including those in
        // handleResult.
        PreferenceStore.setContext(appContext);

        activity.startActivity(intent);
    }

    public static void setSwitchCallback(YDAccountSwitchCallback switchCallback) {
        LoginSDKActivity.switchCallback = switchCallback;
    }

    /**
     * Keeps the "account_password" preference as one JSON object keyed by uid, and mirrors the
     * entry just written into "cur_account". Nothing is saved unless the result carries its
     * request. If the response is not valid JSON, the exception is printed and preferences stay as
     * they were.
     */
    private static void saveAccount(final AccountResult result) {
        try {
            JSONObject reqObject = result.getRequest();
            // The response must be JSON object text; a parse failure jumps straight to the catch.
            JSONObject resObject = new JSONObject((String) result.getResponse());
            String userName = resObject.optString("userName");
            String phoneNum = resObject.optString("tel");
            String uid = resObject.optString("uid");
            String functionName = result.getFunctionName();
            if (reqObject != null) {
                //这里保存上次登录帐号
                String jsonStr = PreferenceStore.getString("account_password", "{}");
                JSONObject accountJson = new JSONObject(jsonStr);
                JSONObject accountObj = accountJson.optJSONObject(uid);
                String reqPwd = reqObject.optString("passwd");
                long currentTime = System.currentTimeMillis();
                // A missing entry means this uid has not been stored on this device yet.
                if (accountObj == null) {
                    JSONObject newAccount = new JSONObject();
                    newAccount.put("passwd", PasswordCipher.encrypt(reqPwd));
                    newAccount.put("tel", phoneNum);
                    newAccount.put("userName", userName);
                    newAccount.put("uid", uid);
                    newAccount.put("loginTime", currentTime);//保存当前时间搓信息
                    // isQR is 1 only for the quickRegist follow-up login and 0 for every other
                    // function.
                    if (functionName != null && functionName.equals("quickRegist")) { //判断是否是快速注册的用户
                        newAccount.put("isQR", 1);
                    } else {
                        newAccount.put("isQR", 0);
                    }
                    accountJson.put(uid, newAccount);
                    PreferenceStore.putString("cur_account",
                            newAccount.toString());
                    PreferenceStore.saveJson("account_password", uid, newAccount);
                } else {

                    // For a known account, the register, quickRegist and retrieve follow-ups
                    // always overwrite the stored password with the encrypted request password.
                    if (functionName != null && (functionName.equals("quickRegist") || functionName.equals("register") || functionName.equals("retrieve"))) {
                        //注册或忘记密码后的密码同样加密存储
                        accountObj.put("passwd", PasswordCipher.encrypt(reqPwd));

                    } else if (functionName != null && functionName.equals("login")) {
                        String passwordInStore = accountObj.optString("passwd");
                        // After a plain login, the password is re-encrypted only if the request
                        // matches neither the stored value as-is nor its decryption, so either
                        // form leaves the entry unchanged.
                        if (!reqPwd.equals(passwordInStore) && !reqPwd.equals(PasswordCipher.decrypt(passwordInStore))) {
                            accountObj.put("passwd", PasswordCipher.encrypt(reqPwd));
                        }
                    }
                    // An existing entry keeps its userName and isQR; only tel, loginTime and
                    // possibly passwd change.
                    accountObj.put("tel", phoneNum);
                    accountObj.put("loginTime", currentTime);//保存当前时间搓信息
                    accountJson.put(uid, accountObj);
                    PreferenceStore.putString("cur_account",
                            accountObj.toString());
                    PreferenceStore.saveJson("account_password", uid, accountObj);
                }
                // This flag gates bindGameUserId and lets handler code 0 dismiss the spinner.
                PreferenceStore.putBoolean("login_status", true);
                LogUtil.debug("Login success save LOGINSTATUS");
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Returns true once the bind request has been sent, not when the server confirms it; the
     * answer arrives later as result type 5 in handleResult. It needs init, the login flag and a
     * non-empty "cur_account", and returns false if any is missing.
     */
    public static boolean bindGameUserId(String gameUser) {
        boolean isBind = false;
        LogUtil.debug("bindGameUserId isInitSuccess : " + initSuccess);
        if (!initSuccess) {
            LogUtil.debug("Please init first!");
            return isBind;
        }
        try {
            boolean isLoginStatus = PreferenceStore.getBoolean("login_status", false);
            if (!isLoginStatus) {
                LogUtil.debug("Please sdk login first!");
                return isBind;
            }
            //判断当前账号是否登录
            String curAccountJson = PreferenceStore.getString("cur_account", "");
            if (curAccountJson.equals("")) {
                LogUtil.debug("Current Account is null!");
                return isBind;
            }

            JSONObject curJson = new JSONObject(curAccountJson);
            String userName = curJson.optString("userName");
            String uid = curJson.optString("uid");
            JSONObject reqObject = new JSONObject();
            reqObject.put("userName", userName);
            reqObject.put("uid", uid);
            reqObject.put("gameUid", gameUser);
            LogUtil.debug("bindGameUserId  reqObject: " + reqObject.toString());
            // Sends {userName, uid, gameUid}, with the first two taken from the saved current
            // account.
            accountApi.bindGame(reqObject.toString());
            isBind = true;
        } catch (JSONException e) {
            LogUtil.debug("bindGameUserId JSONException!");
        }
        return isBind;
    }

    /**
     * The activity argument is not used; this only posts code 2.
     */
    public static void hideLoading(final Activity activity) {
        handler.sendEmptyMessage(2);
    }

    /**
     * Dispatches on the result type: 0 login, 1 register, 2 retrieve, 4 quick register, 5 game
     * binding, anything else a generic case. callbackType starts at 1 and is changed to 0 for
     * login and for unknown types, 2 for retrieve and 3 for quick register; register keeps 1.
     * Every type except 5 then ends in one shared success or error callback.
     */
    private static void handleResult(Message msg) {

        Object obj = msg.obj;
        if (obj instanceof AccountResult) {
            final AccountResult result = (AccountResult) obj;
            int resultCode = result.getType();
            String functionName = result.getFunctionName();
            String resStr = (String) result.getResponse();
            try {
                int callbackType = 1;
                // Success here needs both isSuccess and a non-empty response body; anything else
                // takes the failure branch.
                if (resultCode == 0) { //登录

                    if (result.isSuccess() && resStr != null && !resStr.equals("")) {
                        saveAccount(result);
                        JSONObject resObject = new JSONObject(resStr);
                        // If an auto login was in progress, it is marked as completed; a manual
                        // login marks auto_logined false, which isFirstLoginToday relies on.
                        if (PreferenceStore.getBoolean("auto_logining", false)) {
                            PreferenceStore.putBoolean("auto_logined", true);
                            PreferenceStore.putBoolean("auto_logining", false);
                        } else {
                            PreferenceStore.putBoolean("auto_logined", false);
                        }

                        String phoneNum = resObject.optString("tel");
                        String userName = resObject.optString("userName");
                        callbackType = 0;
                        //如果是手动登录 展示toast
                        if (functionName.equals("login")) {
                            String msgContent = "欢迎" + userName + "回来";
                            ToastUtil.show(appContext, msgContent);
                        }
                        // Phone binding is offered when the account has no phone number and this
                        // is the first manual login today; otherwise the activity stored under
                        // "activity" in the bundle is finished and the spinner is dismissed.
                        if ((phoneNum == null || phoneNum.equals("")) && isFirstLoginToday()) {
                            // 启动手机验证窗口
                            startBindingPhone();
                        } else {
                            // 销毁登录窗口
                            FragmentHolder fragmentHolder = (FragmentHolder) msg.getData().getSerializable("activity");
                            if (fragmentHolder != null && fragmentHolder.getActivity() != null) {
                                fragmentHolder.getActivity().finish();
                            }
                            loadingDialog.dismiss();
                        }
                        // After each successful login, a game binding that failed earlier and is
                        // still stored in preferences is sent again.
                        bindSavedGame();
                        LogUtil.debug("Login success");
                    } else { //登录失败

                        //如果是手动登录 展示toast
                        if (functionName.equals("login")) {
                            String defaultMsg = "登陆失败";
                            String errorMsg = resolveMessage(result, defaultMsg);
                            ToastUtil.show(appContext, errorMsg);
                        }
                        // Clearing the in-progress flag on failure stops a later manual success
                        // from being counted as an auto login.
                        PreferenceStore.putBoolean("auto_logining", false);
                        LogUtil.debug("Login failure request caller : " + functionName);
                        callbackType = 0;
                    }
                } else if (resultCode == 1) { //注册
                    // After a successful registration, the user is logged in at once with the
                    // request's name and password, tagged "register". That login returns as type
                    // 0, where saveAccount stores the password encrypted.
                    if (result.isSuccess()) {//注册成功 更新用户信息
                        JSONObject reqJson = result.getRequest();
                        JSONObject newReq = new JSONObject();
                        newReq.put("userName", reqJson.optString("userName"));
                        newReq.put("passwd", reqJson.optString("passwd"));
                        //展示toast
                        String defaultMsg = "注册成功";
                        ToastUtil.show(appContext, defaultMsg);
                        accountApi.login(newReq.toString(), "register");
                        LogUtil.debug("register success");
                    } else {
                        String defaultMsg = "注册失败";
                        String errorMsg = resolveMessage(result, defaultMsg);
                        //展示toast
                        ToastUtil.show(appContext, errorMsg);
                        LogUtil.debug("register failure");
                    }
                } else if (resultCode == 2) { //忘记密码
                    if (result.isSuccess()) {//更改密码成功 更新用户信息
                        JSONObject reqJson = result.getRequest();
                        JSONObject newReq = new JSONObject();
                        // The follow-up login after a password reset uses the phone number as the
                        // user name.
                        newReq.put("userName", reqJson.getString("tel"));
                        newReq.put("passwd", reqJson.getString("passwd"));
                        LogUtil.debug("modify password success");
                        callbackType = 2;
                        String defaultMsg = "密码修改成功";
                        //展示toast
                        ToastUtil.show(appContext, defaultMsg);
                        accountApi.login(newReq.toString(), "retrieve");
                    } else {
                        String defaultMsg = "密码修改失败";
                        String errorMsg = resolveMessage(result, defaultMsg);
                        //展示toast
                        ToastUtil.show(appContext, errorMsg);
                        LogUtil.debug("modify password failure");
                        callbackType = 2;
                    }
                } else if (resultCode == 5) { //和账户绑定
                    if (result.isSuccess()) {
                        PreferenceStore.putString("bind_game_info", "");
                        LogUtil.debug("Bind Game UserId Success!");
                        return;
                    } else {
                        String defaultMsg = "Bind GameuserId Fail!";
                        resolveMessage(result, defaultMsg);
                        JSONObject reqObj = result.getRequest();
                        if (reqObj != null) {
                            PreferenceStore.putString("bind_game_info", reqObj.toString());
                        }
                        LogUtil.debug("Bind Game UserId fail!");
                        return;
                    }
                } else if (resultCode == 4) { //一键注册
                    // The login fragment is told that quick registration finished before success
                    // is checked, so it hears about both outcomes.
                    FragmentHolder fragmentHolder = (FragmentHolder) msg.getData()
                            .getSerializable("activity");
                    if (fragmentHolder instanceof LoginFragment) {
                        LoginFragment loginFragment = (LoginFragment) fragmentHolder;
                        loginFragment.onQuickRegistFinished();
                    }
                    callbackType = 3;
                    if (result.isSuccess() && resStr != null && !resStr.equals("")) {
                        JSONObject resObject = new JSONObject(resStr);
                        //一键注册成功 更新用户信息 自动登录
                        JSONObject newReq = new JSONObject();
                        // getString, unlike optString, throws when a key is missing; the catch at
                        // the end then skips the callback entirely.
                        newReq.put("userName", resObject.getString("userName"));
                        newReq.put("passwd", resObject.getString("passwd"));
                        //展示toast
                        String defaultMsg = "一键注册成功";
                        ToastUtil.show(appContext, defaultMsg);
                        // Marks that the current account came from quick registration.
                        PreferenceStore.putBoolean("is_quick_register", true);
                        accountApi.login(newReq.toString(), "quickRegist");
                        LogUtil.debug("quick register success");
                    } else {
                        String defaultMsg = "一键注册失败";
                        String errorMsg = resolveMessage(result, defaultMsg);
                        LogUtil.debug("MessageType.QUICK_REGIST errorMsg : " + errorMsg);
                        //展示toast
                        ToastUtil.show(appContext, errorMsg);
                        LogUtil.debug("quick register failure");
                    }
                } else {
                    callbackType = 0;
                }
                // On success, the caller receives a YDAccountModel built from the response; absent
                // fields become empty strings through optString. Example: a failed login reports
                // onError(0, code, message), while a successful registration reports onSuccess(1,
                // model).
                if (result.isSuccess() && resStr != null && !resStr.equals("")) {
                    JSONObject resObject = new JSONObject(resStr);
                    String uid = resObject.optString("uid");
                    String userName = resObject.optString("userName");
                    String phoneNumber = resObject.optString("tel");
                    String password = resObject.optString("passwd");
                    YDAccountModel accountModel = new YDAccountModel();
                    accountModel.setAccountName(userName);
                    accountModel.setPhoneNumber(phoneNumber);
                    accountModel.setPassword(password);
                    accountModel.setUid(uid);
                    loginCallback.onSuccess(callbackType, accountModel);
                } else {

                    loginCallback.onError(callbackType, result.getErrorCode(),
                            result.getErrorMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * 清理登陆状态
     *
     * @param activity 当前Activity
     */
    public static void clearLoginStatus(Activity activity) {
        // Uses the context saved by start if there is one; otherwise falls back to the argument's
        // application context, so this works even when start never ran.
        if (appContext == null) {
            PreferenceStore.setContext(activity.getApplicationContext());
        } else {
            PreferenceStore.setContext(appContext);
        }
        handler.sendEmptyMessage(7);
    }

    public static YDAccountCallback getLoginCallback() {
        return loginCallback;
    }

    public static int getOrientation() {
        return orientation;
    }

    public static YDAccountSwitchCallback getSwitchCallback() {
        return LoginSDKActivity.switchCallback;
    }

    /**
     * 当帐号登录，初始化成功时，绑定上次游戏的userId
     */
    public static void bindSavedGame() {
        // Does nothing before init or when no failed binding is stored; an empty "bind_game_info"
        // means nothing is pending.
        if (!initSuccess) {
            LogUtil.debug("Please init first!");
            return;
        }
        String bindGameInfo = PreferenceStore.getString("bind_game_info", "");
        if (bindGameInfo.equals("")) {
            LogUtil.debug("Current Game user info is null!");
            return;
        }
        accountApi.bindGame(bindGameInfo);
    }

    /**
     * Unlike startFragment, this always builds a new BindingPhoneFragment and leaves the cached
     * field untouched. It relies on instance, so it can only run after init.
     */
    public static void startBindingPhone() {
        FragmentTransaction tx = instance.getSupportFragmentManager()
                .beginTransaction();

        LogUtil.info("startFragment BindingPhoneFragment");

        BindingPhoneFragment bindingPhoneFragment = BindingPhoneFragment.newInstance(orientation);
        bindingPhoneFragment.setListener(instance);
        bindingPhoneFragment.setHandler(LoginSDKActivity.handler);
        instance.currentFragment = bindingPhoneFragment;
        // Shows the spinner and points AccountApi at the new fragment before the swap, the same
        // order startFragment uses.
        handler.sendEmptyMessage(3);
        accountApi.setActivity(instance.currentFragment);
        tx.replace(ResourceIds.getIdResId("content"), bindingPhoneFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Returns false right after an auto login. Otherwise it compares today's yyyyMMdd string with
     * the stored one and, on a mismatch or an empty value, stores today and returns true. A second
     * call on the same day therefore returns false.
     */
    private static boolean isFirstLoginToday() {
        boolean isFirstLoginToday = false;
        boolean isAutoLogined = PreferenceStore.getBoolean("auto_logined", false);
        if (!isAutoLogined) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String currentDay = sdf.format(new Date(System.currentTimeMillis()));
            String lastLoginDay = PreferenceStore.getString("ydaccount_login_date", "");

            if (lastLoginDay.equals("") || !lastLoginDay.equals(currentDay)) {
                isFirstLoginToday = true;
                PreferenceStore.putString("ydaccount_login_date", currentDay);
            }
        }
        return isFirstLoginToday;
    }

    /**
     * requestWindowFeature must run before setContentView. The orientation extra is required,
     * because getExtras is read without a null check.
     */
    @Override
    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        instance = this;
        orientation = getIntent().getExtras().getInt(
                "orientation");
        LogUtil.info("orientation : " + orientation);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenUtils.setOrientation(this, orientation);
        setContentView(ResourceIds.getLayoutResId("yd_activity_login"));

        // Orientation 0 gives a dialog 0.85 by 0.65 of the screen, 1 a dialog 0.9 of the width,
        // and any other value a full-width dialog.
        if (orientation == 0) {
            ScreenUtils.setDialogLayout(this, 0.85, 0.65);
        } else if (orientation == 1) {
            ScreenUtils.setDialogWidth(this, 0.9);
        } else {
            ScreenUtils.setFullWidthDialog(this);
        }
        // 初始化web窗口
        webDialog = WebDialog.create(activity, handler);
        webDialog.setOrientation(orientation);
        loadingDialog = LoadingDialog.create(appContext, handler);
        accountApi = AccountApi.getInstance(appContext, handler);
        initSuccess = true;
    }

    /**
     * The argument only selects the screen type: a cached instance is swapped in, and on first use
     * it is created and wired with this listener and the shared handler. An unrecognised fragment
     * is shown as given, and currentFragment keeps its old value. commitAllowingStateLoss lets the
     * swap go through even after the activity's state has been saved.
     */
    @Override
    public void startFragment(Fragment fragment) {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if (fragment instanceof LoginFragment) {
            LogUtil.info("startFragment LoginFragment");
            if (loginFragment == null) {
                loginFragment = LoginFragment.newInstance(orientation);
                loginFragment.setListener(this);
                loginFragment.setHandler(LoginSDKActivity.handler);
            }
            currentFragment = loginFragment;
            fragment = loginFragment;
        } else if (fragment instanceof RegistFragment) {
            LogUtil.info("startFragment RegistFragment");
            if (registFragment == null) {
                registFragment = RegistFragment.newInstance(orientation);
                registFragment.setListener(this);
                registFragment.setHandler(LoginSDKActivity.handler);// 处理结果及显示dialog

            }
            currentFragment = registFragment;
            fragment = registFragment;

        } else if (fragment instanceof RetrieveFragment) {
            LogUtil.info("startFragment RetrieveFragment");
            if (retrieveFragment == null) {
                retrieveFragment = RetrieveFragment.newInstance(orientation);
                retrieveFragment.setListener(this);
                retrieveFragment.setHandler(LoginSDKActivity.handler);// 处理结果及显示dialog
            }
            currentFragment = retrieveFragment;
            fragment = retrieveFragment;
        } else if (fragment instanceof BindingPhoneFragment) {
            LogUtil.info("startFragment BindingPhoneFragment");
            if (bindingPhoneFragment == null) {
                bindingPhoneFragment = BindingPhoneFragment.newInstance(orientation);
                bindingPhoneFragment.setListener(this);
                bindingPhoneFragment.setHandler(LoginSDKActivity.handler);// 处理结果及显示dialog
            }
            currentFragment = bindingPhoneFragment;
            fragment = bindingPhoneFragment;
        }
        LoginSDKActivity.handler.sendEmptyMessage(3);
        accountApi.setActivity(currentFragment);
        tx.replace(ResourceIds.getIdResId("content"), fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Finishes and hides the spinner when on the login screen or when switching accounts; from any
     * other screen it returns to the cached login fragment.
     */
    @Override
    public void onExit(boolean isSwitchLogin) {
        if (currentFragment instanceof LoginFragment) {
            finish();
            LoginSDKActivity.handler.sendEmptyMessage(2);
        } else {
            if (isSwitchLogin) {
                finish();
                LoginSDKActivity.handler.sendEmptyMessage(2);
            } else {
                startFragment(loginFragment);
            }
        }
    }

    @Override
    public void showBindingPhone() {
    }

    @Override
    public void backToLogin() {
        showLoginFragment();
    }

    /**
     * The new instance only tells startFragment which type to show; the cached login fragment is
     * what actually appears.
     */
    public void showLoginFragment() {
        Fragment fragment = LoginFragment.newInstance(orientation);
        startFragment(fragment);
    }

    /**
     * Results go to the login fragment, which is created if needed even when it is not on screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance(orientation);
        }
        loginFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back closes the window from the login screen and returns to login from every other screen.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof LoginFragment) {
            finish();
        } else {
            startFragment(loginFragment);
        }
    }
}
