/*
 * Builds the home screen: two grids of games, the wallet balance, support call and chat links, an
 * optional admin note, and a switch for notifications. onCreateView first looks up the views in
 * init, then starts the network loads in processUI, then attaches the listeners in onclick. Each
 * load is a Volley GET built the same way, and its response handler parses the JSON, then updates
 * views and the "login_session" preferences. The fields number and starline_title are filled by
 * replies and read later by click handlers, so a tap before a reply arrives uses the earlier
 * value. The single pDialog field is shared by every request that shows a progress dialog, and
 * each of their handlers dismisses whatever dialog the field holds when it runs.
 */
package com.cydetra.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.cydetra.R;
import com.cydetra.activity.AccountStatementActivity;
import com.cydetra.activity.ResultActivity;
import com.cydetra.activity.StarLineActivity;
import com.cydetra.adapter.DelhiGameAdapter;
import com.cydetra.adapter.ManageSattaAdapter;
import com.cydetra.model.ManageSattaModel;
import com.cydetra.utils.AppConstants;
import com.cydetra.utils.CheckInternetConnection;
import com.cydetra.utils.TransparentProgressDialog;
import com.cydetra.volley.CustomRequestWithHeader;
import com.cydetra.volley.VolleySingleton;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Progress dialog of the request most recently started by a method that shows one. Each such
     * request replaces it, and onDestroy hands its current value to VolleySingleton.release.
     */
    private TransparentProgressDialog pDialog;

    /**
     * Backing list for the first grid. The same instance is cleared and refilled on every
     * manage-satta reply, then passed to a new ManageSattaAdapter.
     */
    private ArrayList<ManageSattaModel> arrayList = new ArrayList<>();
    /**
     * Backing list for the second grid, filled from the "dehlimanageSatta" array and passed to a
     * new DelhiGameAdapter. Like arrayList, it is reused across refreshes.
     */
    private ArrayList<ManageSattaModel> arrayListDelhi = new ArrayList<>();
    private RecyclerView recyclerView, dehli_recyclerView;
    private TextView tv_wallet, tv_refresh, all_result, all_statement, tv_call, tv_whatsapp, tv_note;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout linear_call, linear_whatsapp;
    private CardView card_view_note;
    /**
     * Support number taken from the settings reply "whatsapp_number". The dial link and the chat
     * link both use it, and it keeps its initial value until that reply has been parsed.
     */
    private String number = "";

    private SwitchCompat switchCompat;

    private static final int PERMISSION_REQUEST_CODE = 200;
    private MaterialRippleLayout ripple_play_star_line_game;
    private Button btn_starline;
    /**
     * Title from the manage-satta reply. It is shown on btn_starline and passed to
     * StarLineActivity as the "starline_title" extra, and it is still null if the row is tapped
     * before the reply arrives.
     */
    private String starline_title;


    /**
     * Empty public constructor, which the framework needs to re-create the fragment from saved
     * state.
     */
    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // init must run first because processUI and onclick use the view fields it sets. It also
        // runs before onclick, so restoring the switch state happens before the change listener
        // exists and sends no notification request.
        init(view);

        processUI();

        onclick();

        return view;
    }

    /**
     * Caches every view the fragment updates or listens to, then restores the notification switch
     * from saved preferences.
     */
    private void init(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        dehli_recyclerView = (RecyclerView) v.findViewById(R.id.dehli_recyclerView);
        tv_wallet = (TextView) v.findViewById(R.id.tv_wallet);
        tv_refresh = (TextView) v.findViewById(R.id.tv_refresh);
        all_result = (TextView) v.findViewById(R.id.all_result);
        all_statement = (TextView) v.findViewById(R.id.all_statement);
        linear_call = (LinearLayout) v.findViewById(R.id.linear_call);
        linear_whatsapp = (LinearLayout) v.findViewById(R.id.linear_whatsapp);
        card_view_note = (CardView) v.findViewById(R.id.card_view_note);
        tv_call = (TextView) v.findViewById(R.id.tv_call);
        tv_whatsapp = (TextView) v.findViewById(R.id.tv_whatsapp);
        tv_note = (TextView) v.findViewById(R.id.tv_note);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeToRefresh);
        switchCompat = (SwitchCompat) v.findViewById(R.id.switchCompat);

        ripple_play_star_line_game = (MaterialRippleLayout) v.findViewById(R.id.ripple_play_star_line_game);
        btn_starline = (Button) v.findViewById(R.id.btn_starline);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
        String notification = sharedPreferences.getString("notification_status", "");
        // Only the exact value "n" turns the switch off. A missing key, "y" or any other stored
        // value leaves it on.
        if (notification.equals("n")) {
            switchCompat.setChecked(false);
        } else {
            switchCompat.setChecked(true);
        }
    }

    /**
     * Starts three independent loads that update separate views, so their replies may arrive in
     * any order. Pull-to-refresh calls this again.
     */
    private void processUI() {
        // Only the game-list load shows a progress dialog. When offline it is skipped entirely and
        // the grids keep what they last showed.
        if (CheckInternetConnection.haveNetworkConnection(getActivity())) {
            Map<String, String> parameterData = new HashMap<>();
            jsonObjectRequestManageSatta(AppConstants.BASE_URL + "api/manage-satta", parameterData);
        }

        // The settings request is queued from a background thread with no connectivity check.
        // doInBackground only adds it to the Volley queue and returns, so the task ends long
        // before the reply.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Map<String, String> parameterData = new HashMap<>();
                jsonObjectRequestGetSetting(AppConstants.BASE_URL + "api/setting", parameterData);

                return null;
            }
        }.execute();

        // Uses the silent wallet variant, so the first load and each refresh show only the
        // game-list dialog and no error toast for the wallet.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (CheckInternetConnection.haveNetworkConnection(getActivity())) {
                    Map<String, String> parameterData = new HashMap<>();
                    jsonObjectRequestGetWalletAmtWithoutDialog(AppConstants.BASE_URL + "api/e-wallet", parameterData);
                }
                return null;
            }
        }.execute();

    }

    /**
     * Attaches every listener. It needs the views found by init and must run after the switch
     * state has been restored.
     */
    private void onclick() {

        ripple_play_star_line_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StarLineActivity.class);
                intent.putExtra("starline_title", starline_title);
                getActivity().startActivity(intent);
                // The slide animation applies to the transition only because it is set right after
                // startActivity.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Turning the switch on or off sends the same request with an empty parameter map, so
        // isChecked is not sent. The stored status is taken from the server's reply.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (CheckInternetConnection.haveNetworkConnection(getActivity())) {
                    Map<String, String> parameterData = new HashMap<>();
                    jsonObjectRequestPushNotificationOnOff(AppConstants.BASE_URL + "api/notification-status", parameterData);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // processUI only queues requests and returns at once, so the spinner is
                        // stopped right away and the game-list progress dialog stands in for it.
                        processUI();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );


        linear_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL opens the dialer with the number filled in without placing the call,
                // so no call permission is needed. trim drops spaces around the server value.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + number.trim()));
                startActivity(callIntent);

            }
        });

        linear_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsApp(number);
            }
        });

        // A manual refresh uses the wallet variant with a progress dialog and an error toast,
        // unlike the silent one used by processUI.
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CheckInternetConnection.haveNetworkConnection(getActivity())) {
                    Map<String, String> parameterData = new HashMap<>();
                    jsonObjectRequestGetWalletAmt(AppConstants.BASE_URL + "api/e-wallet", parameterData);
                }
            }
        });

        all_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ResultActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        all_statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AccountStatementActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Queues the GET for both game lists behind a progress dialog. The success path dismisses the
     * dialog in processJsonObjectManageSatta, and the error listener dismisses it here and shows a
     * centred toast.
     */
    public void jsonObjectRequestManageSatta(String urlJsonObj, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(getActivity());
            pDialog.show();

            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectManageSatta(response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(getActivity(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, urlJsonObj, params,
                    reponseListener, errorListener, getActivity());
            // A 50000 ms timeout with 0 retries means one attempt that waits up to 50 seconds
            // before the error listener runs.
            jsObjRequest.setRetryPolicy(new
                    DefaultRetryPolicy(
                    50000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag is this fragment, the same object onDestroy passes to
            // VolleySingleton.release.
            jsObjRequest.setTag(HomeFragment.this);
            VolleySingleton.getRequestQueue(getActivity()).add(jsObjRequest);

        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            // If building or queueing the request throws, the dialog shown above is closed here,
            // because no listener will ever run for it.
            pDialog.dismiss();
        }
    }

    /**
     * Rebuilds both grids from the reply, or hides them when its status is not "true".
     */
    private void processJsonObjectManageSatta(JSONObject response) {
        Log.d("manage satta RESPONSE=", response.toString());
        pDialog.dismiss();

        // Both lists are emptied before the status is checked, so a "false" reply or a parse
        // failure leaves them empty or only partly refilled.
        arrayList.clear();
        arrayListDelhi.clear();

        if (response != null) {
            try {
                // getString returns the text form of the value, so a boolean true and the string
                // "true" both pass. Any other value, such as "false", hides both grids.
                if (response.getString("status").equals("true")) {

                    recyclerView.setVisibility(View.VISIBLE);
                    dehli_recyclerView.setVisibility(View.VISIBLE);

                    JSONArray jsonArray = response.getJSONArray("manageSatta");
                    // Both arrays are read before either loop. A reply missing either key throws
                    // here, before any entry is added, and the views keep their earlier adapters.
                    JSONArray dehlimanageSattaArray = response.getJSONArray("dehlimanageSatta");
                    // Every entry must carry all eleven keys. getString throws on a missing one,
                    // which jumps to the catch with the list holding only the earlier entries and
                    // no adapter replaced.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        String title = jsonObject.getString("title");
                        String open_pana = jsonObject.getString("open_pana");
                        String open_aakda = jsonObject.getString("open_aakda");
                        String open_end_time = jsonObject.getString("open_end_time");
                        String close_pana = jsonObject.getString("close_pana");
                        String close_aakda = jsonObject.getString("close_aakda");
                        String close_end_time = jsonObject.getString("close_end_time");
                        String open_action = jsonObject.getString("open_action");
                        String close_action = jsonObject.getString("close_action");
                        String both_action = jsonObject.getString("both_action");

                        ManageSattaModel manageSattaModel = new ManageSattaModel();
                        manageSattaModel.setId(id);
                        manageSattaModel.setTitle(title);
                        manageSattaModel.setOpen_pana(open_pana);
                        manageSattaModel.setOpen_aakda(open_aakda);
                        manageSattaModel.setOpen_end_time(open_end_time);
                        manageSattaModel.setClose_pana(close_pana);
                        manageSattaModel.setClose_aakda(close_aakda);
                        manageSattaModel.setClose_end_time(close_end_time);
                        manageSattaModel.setOpen_action(open_action);
                        manageSattaModel.setClose_action(close_action);
                        manageSattaModel.setBoth_action(both_action);

                        arrayList.add(manageSattaModel);
                    }

                    // Same parsing as the loop above, applied to the second array, with entries
                    // going to arrayListDelhi.
                    for (int i = 0; i < dehlimanageSattaArray.length(); i++) {
                        JSONObject jsonObject = dehlimanageSattaArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String title = jsonObject.getString("title");
                        String open_pana = jsonObject.getString("open_pana");
                        String open_aakda = jsonObject.getString("open_aakda");
                        String open_end_time = jsonObject.getString("open_end_time");
                        String close_pana = jsonObject.getString("close_pana");
                        String close_aakda = jsonObject.getString("close_aakda");
                        String close_end_time = jsonObject.getString("close_end_time");
                        String open_action = jsonObject.getString("open_action");
                        String close_action = jsonObject.getString("close_action");
                        String both_action = jsonObject.getString("both_action");

                        ManageSattaModel manageSattaModel = new ManageSattaModel();
                        manageSattaModel.setId(id);
                        manageSattaModel.setTitle(title);
                        manageSattaModel.setOpen_pana(open_pana);
                        manageSattaModel.setOpen_aakda(open_aakda);
                        manageSattaModel.setOpen_end_time(open_end_time);
                        manageSattaModel.setClose_pana(close_pana);
                        manageSattaModel.setClose_aakda(close_aakda);
                        manageSattaModel.setClose_end_time(close_end_time);
                        manageSattaModel.setOpen_action(open_action);
                        manageSattaModel.setClose_action(close_action);
                        manageSattaModel.setBoth_action(both_action);

                        arrayListDelhi.add(manageSattaModel);
                    }

                    // Each reply sets up a new two-column vertical grid and a new adapter over the
                    // refilled list. No existing adapter is notified.
                    GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(new ManageSattaAdapter(getActivity(), arrayList));
                    // Nested scrolling is turned off so the grid does not scroll on its own inside
                    // its parent.
                    recyclerView.setNestedScrollingEnabled(false);

                    GridLayoutManager manager_delhi = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
                    dehli_recyclerView.setLayoutManager(manager_delhi);
                    dehli_recyclerView.setAdapter(new DelhiGameAdapter(getActivity(), arrayListDelhi));
                    dehli_recyclerView.setNestedScrollingEnabled(false);

                    // The title is read after both grids are built. If the reply has no "title"
                    // object, the grids are still updated, but the button text and starline_title
                    // keep their old values.
                    JSONObject starline_object = response.getJSONObject("title");
                    starline_title = starline_object.getString("title");
                    // Example: a title of "Star" makes the button read "Play Star Games".
                    btn_starline.setText("Play " + starline_title + " Games");

                } else {

                    recyclerView.setVisibility(View.GONE);
                    dehli_recyclerView.setVisibility(View.GONE);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues the wallet GET behind a progress dialog, with the same timeout, tag and error toast
     * as the game-list request. Used by the refresh text.
     */
    public void jsonObjectRequestGetWalletAmt(String urlJsonObj, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(getActivity());
            pDialog.show();

            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectGetWalletAmt(response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(getActivity(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, urlJsonObj, params,
                    reponseListener, errorListener, getActivity());
            jsObjRequest.setRetryPolicy(new
                    DefaultRetryPolicy(
                    50000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsObjRequest.setTag(HomeFragment.this);
            VolleySingleton.getRequestQueue(getActivity()).add(jsObjRequest);

        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    /**
     * When the status is "true", shows the "wallet" string from the "user" object and saves it
     * under "wallet" in login_session.
     */
    private void processJsonObjectGetWalletAmt(JSONObject response) {
        Log.d("get wallet RESPONSE=", response.toString());
        pDialog.dismiss();

        if (response != null) {
            try {
                if (response.getString("status").equals("true")) {

                    JSONObject jsonObject = response.getJSONObject("user");
                    // "id" is read with getString, so a reply without it throws before the wallet
                    // is shown or saved.
                    String id = jsonObject.getString("id");
                    String wallet = jsonObject.getString("wallet");

                    tv_wallet.setText(wallet);

                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("wallet", jsonObject.getString("wallet"));
                    // commit writes synchronously, so the value is stored when the call returns.
                    editor.commit();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues the settings GET with no progress dialog. Its error listener is empty, so on failure
     * the contact lines and the note stay as the layout defines them and number keeps its earlier
     * value.
     */
    public void jsonObjectRequestGetSetting(String urlJsonObj, final Map<String, String> params) {
        try {
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectGetSetting(response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };

            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, urlJsonObj, params,
                    reponseListener, errorListener, getActivity());
            jsObjRequest.setRetryPolicy(new
                    DefaultRetryPolicy(
                    50000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsObjRequest.setTag(HomeFragment.this);
            VolleySingleton.getRequestQueue(getActivity()).add(jsObjRequest);

        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
        }
    }

    /**
     * Stores the support number, builds the call and chat lines around it, and shows or hides the
     * admin note.
     */
    private void processJsonObjectGetSetting(JSONObject response) {
        Log.d("get setting RESPONSE=", response.toString());

        if (response != null) {
            try {
                if (response.getString("status").equals("true")) {

                    JSONObject jsonObject = response.getJSONObject("setting");
                    number = jsonObject.getString("whatsapp_number");
                    String note = jsonObject.getString("message");

                    String first = "For any Help or assistance, Call Us On : ";
                    // The number is wrapped in bold, coloured font markup, and Html.fromHtml turns
                    // that into styled text. The same markup ends both lines, so both show the
                    // number styled the same way.
                    String next = "<b><font color='#BD2C1B'>" + number + "</font></b>";

                    tv_call.setText(Html.fromHtml(first + next));

                    String first1 = "Click here to whatsapp admin : ";

                    tv_whatsapp.setText(Html.fromHtml(first1 + next));

                    // A JSON null comes back from getString as the text "null", so a null message
                    // hides the note card. Any other value is shown in tv_note.
                    if (note.equals("null")) {
                        card_view_note.setVisibility(View.GONE);
                    } else {
                        card_view_note.setVisibility(View.VISIBLE);
                        tv_note.setText(note);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues the notification GET behind a progress dialog. On error it shows a toast, but the
     * switch stays in its new position and the stored status is left as it was.
     */
    public void jsonObjectRequestPushNotificationOnOff(String urlJsonObj, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(getActivity());
            pDialog.show();

            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectPushNotificationOnOff(response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(getActivity(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, urlJsonObj, params,
                    reponseListener, errorListener, getActivity());
            jsObjRequest.setRetryPolicy(new
                    DefaultRetryPolicy(
                            50000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsObjRequest.setTag(HomeFragment.this);
            VolleySingleton.getRequestQueue(getActivity()).add(jsObjRequest);

        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    /**
     * Saves the server's "notification_status" for init to read next time. optString yields an
     * empty value when the key is absent, which init treats as on. The switch itself is not
     * changed here.
     */
    private void processJsonObjectPushNotificationOnOff(JSONObject response) {
        Log.d("notification on off=", response.toString());
        pDialog.dismiss();
        getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE).edit()
                .putString("notification_status", response.optString("notification_status")).commit();
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * Opens a chat with the given number through a send link, limited to the com.whatsapp package
     * so no browser handles it instead.
     */
    public void openWhatsApp(String number) {
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);

            try {
                String url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode("", "UTF-8");
                i.setPackage("com.whatsapp");
                i.setData(Uri.parse(url));
                // resolveActivity returns null when no activity in that package can handle the
                // link. In that case nothing is started and no message is shown.
                if (i.resolveActivity(packageManager) != null) {
                    getActivity().startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "it may be you dont have whats app", Toast.LENGTH_LONG).show();
        }
    }



    ///without dialog

    public void jsonObjectRequestGetWalletAmtWithoutDialog(String urlJsonObj, final Map<String, String> params) {
        // Same request as jsonObjectRequestGetWalletAmt, but with no progress dialog and an empty
        // error listener, so failures are silent. processUI uses it for the first load and for
        // pull-to-refresh.
        try {
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectGetWalletAmtWithoutDialog(response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };

            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, urlJsonObj, params,
                    reponseListener, errorListener, getActivity());
            jsObjRequest.setRetryPolicy(new
                    DefaultRetryPolicy(
                    50000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsObjRequest.setTag(HomeFragment.this);
            VolleySingleton.getRequestQueue(getActivity()).add(jsObjRequest);

        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
        }
    }

    /**
     * Same parsing as processJsonObjectGetWalletAmt, except that there is no dialog to dismiss.
     */
    private void processJsonObjectGetWalletAmtWithoutDialog(JSONObject response) {
        Log.d("get wallet RESPONSE=", response.toString());

        if (response != null) {
            try {
                if (response.getString("status").equals("true")) {

                    JSONObject jsonObject = response.getJSONObject("user");
                    String id = jsonObject.getString("id");
                    String wallet = jsonObject.getString("wallet");

                    tv_wallet.setText(wallet);

                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("wallet", jsonObject.getString("wallet"));
                    editor.commit();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Hands the fragment, which tags every request, and the current dialog to
        // VolleySingleton.release before the fragment is torn down.
        VolleySingleton.release(this, pDialog);
        super.onDestroy();
    }
}
