/*
 * Lets the signed-in user edit their name, email, address and profile photo. processUI fills the
 * fields from the "login_session" preferences, loads the stored image URL with Picasso, builds a
 * GoogleApiClient that feeds Places suggestions into the address field, and adds watchers that
 * flag empty or invalid input while the user types. The save button repeats those checks and
 * encodes any newly picked image as Base64 JPEG. It then POSTs everything to
 * "api/edit-personal-details" through CustomRequestWithHeader, and on success writes the same
 * preference keys and closes. Image picking runs through a permission check, ImagePicker and
 * onActivityResult, which set selectedPath for the save step to read.
 */
package com.cydetra.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.cydetra.R;
import com.cydetra.customfont.AutoCompleteTextViewFont;
import com.cydetra.suggestion.PlaceArrayAdapterHomeLocation;
import com.cydetra.utils.AppConstants;
import com.cydetra.utils.CheckInternetConnection;
import com.cydetra.utils.RippleView;
import com.cydetra.utils.TransparentProgressDialog;
import com.cydetra.volley.CustomRequestWithHeader;
import com.cydetra.volley.VolleySingleton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.mayanknagwanshi.imagepicker.imageCompression.ImageCompressionListener;
import in.mayanknagwanshi.imagepicker.imagePicker.ImagePicker;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the GoogleApiClient connection listener, so the Places adapter gets its client in
 * onConnected and loses it in onConnectionSuspended.
 */
public class MyProfileActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    private RippleView ripple_back_arrow,ripple_save_changes;
    private ImageView iv_upload_image,civ_profile_image;
    private EditText edt_name,edt_email_id;
    private ImagePicker imagePicker;
    /**
     * Created anew for each save request and dismissed by that request's response or error
     * callback.
     */
    private TransparentProgressDialog pDialog;

    /**
     * File path of the newly picked image; while it is empty, saving sends no "image" parameter
     * and the server keeps the current photo.
     */
    private String selectedPath = "";

    private static final String LOG_TAG = "MainActivity";
    /**
     * Passed to enableAutoManage as the id of the managed client.
     */
    private static final int GOOGLE_API_CLIENT_ID = 0;
    private AutoCompleteTextViewFont autocomplete_edt_address;
    private PlaceArrayAdapterHomeLocation mPlaceArrayAdapterHomeLocation;
    private GoogleApiClient mGoogleApiClient;
    /**
     * A fixed rectangle handed to the suggestion adapter as its bounds.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    /**
     * Type filter and country restriction passed to the suggestion adapter along with the bounds.
     */
    AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder().setTypeFilter(1005).setCountry("IN").build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        // init must run first, because processUI and onclick both use the views and the
        // ImagePicker that it creates.
        init();
        processUI();
        onclick();

    }

    private void init(){

        // Created here so the same instance handles both starting the picker and reading its
        // result in onActivityResult.
        imagePicker = new ImagePicker();

        ripple_back_arrow = (RippleView)findViewById(R.id.ripple_back_arrow) ;
        ripple_save_changes = (RippleView)findViewById(R.id.ripple_save_changes) ;

        iv_upload_image = (ImageView)findViewById(R.id.iv_upload_image) ;
        civ_profile_image = (ImageView)findViewById(R.id.civ_profile_image) ;

        edt_name = (EditText)findViewById(R.id.edt_name) ;
        autocomplete_edt_address = (AutoCompleteTextViewFont) findViewById(R.id.edt_address) ;
        edt_email_id = (EditText)findViewById(R.id.edt_email_id) ;

    }

    private void processUI(){

        // Reads the same "login_session" store that a successful save writes back to.
        SharedPreferences sharedPreferences = getSharedPreferences("login_session", Context.MODE_PRIVATE);

        edt_name.setText(sharedPreferences.getString("name",""));
        edt_email_id.setText(sharedPreferences.getString("email",""));

        // A stored address equal to the literal text "null" is shown as an empty field instead of
        // the word.
        if (sharedPreferences.getString("address","").equals("null")){
            autocomplete_edt_address.setText("");
        }else {
            autocomplete_edt_address.setText(sharedPreferences.getString("address",""));
        }

        // A photo is loaded only when an image URL is stored. Picasso crops it to 300x300 and
        // shows profile_icon if loading fails, so the view keeps its layout default when nothing
        // is stored.
        if (!sharedPreferences.getString("image","").isEmpty()){

            Picasso.get()
                    .load(sharedPreferences.getString("image",""))
                    .centerCrop()
                    .resize(300, 300)
                    .error(R.drawable.profile_icon)
                    .into(civ_profile_image, new Callback() {
                        @Override
                        public void onSuccess() {

                            Log.d("TAG", "onSuccess");
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        }

        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // sends connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .enableAutoManage(this, GOOGLE_API_CLIENT_ID, this)
                .addConnectionCallbacks(this)
                .build();

        // Suggestions appear only after at least 3 characters are typed.
        autocomplete_edt_address.setThreshold(3);

        mPlaceArrayAdapterHomeLocation = new PlaceArrayAdapterHomeLocation(this, android.R.layout.simple_list_item_1,
                BOUNDS_MOUNTAIN_VIEW, autocompleteFilter);

        autocomplete_edt_address.setAdapter(mPlaceArrayAdapterHomeLocation);

        // Runs after every edit. An empty or whitespace-only name sets the error and keeps focus
        // here; otherwise any earlier error is cleared.
        edt_name.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

                if (edt_name.getText().toString().trim().equals("")) {
                    edt_name.setError("Name field is required.");
                    edt_name.requestFocus();
                }else if(edt_name.getText().toString().trim().equals("")){
                    edt_name.setError("Please enter valid name.");
                    edt_name.requestFocus();
                }
                else {
                    edt_name.setError(null);
                }
            }
        });

        // Same live check for the address; choosing a suggestion also fires it, because it
        // replaces the text.
        autocomplete_edt_address.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

                if (autocomplete_edt_address.getText().toString().trim().equals("")) {
                    autocomplete_edt_address.setError("Address field is required.");
                    autocomplete_edt_address.requestFocus();
                }else if(autocomplete_edt_address.getText().toString().trim().equals("")){
                    autocomplete_edt_address.setError("Please enter valid address.");
                    autocomplete_edt_address.requestFocus();
                }
                else {
                    autocomplete_edt_address.setError(null);
                }
            }
        });

        edt_email_id.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // An empty email gets the "required" error; otherwise isValidEmail decides between the
            // format error and clearing it.
            public void afterTextChanged(Editable s) {

                if (edt_email_id.getText().toString().trim().isEmpty()) {
                    edt_email_id.setError("Email ID is required.");
                    edt_email_id.requestFocus();
                }else if(!isValidEmail(edt_email_id.getText().toString().trim())){
                    edt_email_id.setError("Please enter a valid email id");
                    edt_email_id.requestFocus();
                }
                else {
                    edt_email_id.setError(null);
                }
            }
        });
    }

    private void onclick(){

        ripple_back_arrow.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener(){

            @Override
            public void onComplete(RippleView rippleView) {

                // finish comes before overridePendingTransition, so the slide animation applies to
                // this screen's exit.
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        iv_upload_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                profilePopup();
            }
        });

        // Checks run in the order name, email, address. The first failure sets that field's error
        // and focus and stops, so nothing is sent until all pass.
        ripple_save_changes.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener(){

            @Override
            public void onComplete(RippleView rippleView) {

                if (edt_name.getText().toString().trim().equals("")) {
                    edt_name.setError("Name field is required.");
                    edt_name.requestFocus();
                }else if(edt_name.getText().toString().trim().equals("")){
                    edt_name.setError("Please enter valid name.");
                    edt_name.requestFocus();
                }
                else if (edt_email_id.getText().toString().trim().isEmpty()) {
                    edt_email_id.setError("Email ID is required.");
                    edt_email_id.requestFocus();
                }else if(!isValidEmail(edt_email_id.getText().toString().trim())){
                    edt_email_id.setError("Please enter a valid email id");
                    edt_email_id.requestFocus();
                }
                else if (autocomplete_edt_address.getText().toString().trim().equals("")) {
                    autocomplete_edt_address.setError("Address field is required.");
                    autocomplete_edt_address.requestFocus();
                }else if(autocomplete_edt_address.getText().toString().trim().equals("")){
                    autocomplete_edt_address.setError("Please enter valid address.");
                    autocomplete_edt_address.requestFocus();
                }
                else {

                    // Connectivity is checked only after the fields pass, so the alert never hides
                    // a field error.
                    if (CheckInternetConnection.haveNetworkConnection(MyProfileActivity.this)) {

                        Map<String, String> parameterData = new HashMap<>();
                        // Values are sent untrimmed, exactly as shown in the fields.
                        parameterData.put("name", edt_name.getText().toString());
                        parameterData.put("email", edt_email_id.getText().toString());
                        parameterData.put("address", autocomplete_edt_address.getText().toString());
                        if (!selectedPath.isEmpty()) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // The picked file is decoded to a Bitmap and re-encoded as JPEG at
                            // quality 100 on the UI thread before the request is built.
                            BitmapFactory.decodeFile(selectedPath).compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            // Base64.DEFAULT inserts line breaks into the output, and the server
                            // receives that text as the "image" parameter.
                            parameterData.put("image", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
                        }

                        jsonObjectRequestMyProfile(AppConstants.BASE_URL + "api/edit-personal-details", parameterData);

                    } else {
                        CheckInternetConnection.alertDialogInternet(MyProfileActivity.this);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void profilePopup() {

        // Only WRITE_EXTERNAL_STORAGE is checked. When it is held the picker opens right away;
        // otherwise camera and both storage permissions are requested with code 0.
        boolean result = AppConstants.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result) {
            imagePicker.withActivity(this).start();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    0);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 matches the request in profilePopup. grantResults[0] belongs to CAMERA, the first
        // permission in that array, and only its grant opens the picker.
        if (requestCode == 0) {
            // results are empty when the permission request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission: " + permissions[0] + "was " + grantResults[0]);
                imagePicker.withActivity(this).start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Only a completed pick from ImagePicker is handled; a cancelled pick or other request
        // codes leave the preview and selectedPath as they are.
        if (requestCode == ImagePicker.SELECT_IMAGE && resultCode == RESULT_OK) {

            // When the compressed copy is ready, it replaces both the preview and selectedPath, so
            // a save after that point sends the compressed file.
            imagePicker.addOnCompressListener(new ImageCompressionListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCompressed(String filePath) {
                    Bitmap selectedImage = BitmapFactory.decodeFile(filePath);
                    civ_profile_image.setImageBitmap(selectedImage);
                    selectedPath = filePath;
                }
            });

            // The path from the result updates the preview immediately; a null path leaves any
            // earlier selection in place.
            String filePath = imagePicker.getImageFilePath(data);
            if (filePath != null) {
                Bitmap selectedImage = BitmapFactory.decodeFile(filePath);
                civ_profile_image.setImageBitmap(selectedImage);
                selectedPath = filePath;
            }
        }

        // Passed on to the superclass so other result handling still runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isValidEmail(String email)
    {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The adapter can query Places only after this point; typing before the connection
        // completes has no client to query.
        mPlaceArrayAdapterHomeLocation.setGoogleApiClient(mGoogleApiClient);
        Log.i(LOG_TAG, "Google Places API connected.");

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The failure is logged and shown with its error code; the address field stays a plain
        // text box without suggestions.
        Log.e(LOG_TAG, "Google Places API connection failed with error code: "
                + connectionResult.getErrorCode());

        Toast.makeText(this,
                "Google Places API connection failed with error code:" +
                        connectionResult.getErrorCode(),
                Toast.LENGTH_LONG).show();

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Removes the client from the adapter so it is not used while the connection is suspended.
        mPlaceArrayAdapterHomeLocation.setGoogleApiClient(null);
        Log.e(LOG_TAG, "Google Places API connection suspended.");
    }

    public void jsonObjectRequestMyProfile(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(this);
            pDialog.show();
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject jsonObject) {

                    processJsonObjectMyProfile(jsonObject);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                    Toast toast = Toast.makeText(MyProfileActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            // The activity is passed in as the request's context, alongside the same method, URL,
            // parameters and listeners as a plain request.
            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.POST, url, params,
                    reponseListener, errorListener,MyProfileActivity.this);

            // 50000 ms timeout and 0 retries, so the profile POST is sent once and a timeout goes
            // to errorListener.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getRequestQueue(this).add(jsObjRequest);

        } catch (Exception e) {

            VolleyLog.d("RESPONSE ERROR", e.toString());
            // Reached only when building or queuing the request throws, and then no callback will
            // run.
            pDialog.dismiss();
        }
    }

    private void processJsonObjectMyProfile(JSONObject response) {

        Log.d("my profile RESPONSE=",response.toString());
        if (response != null) {
            pDialog.dismiss();
            try {
                if (response.getString("status").equals("true")) {

                    // Only name, email and address are written back; the stored "image" key keeps
                    // its old value after a photo change.
                    SharedPreferences sharedPreferences = getSharedPreferences("login_session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("name",edt_name.getText().toString());
                    editor.putString("email",edt_email_id.getText().toString());
                    editor.putString("address",autocomplete_edt_address.getText().toString());
                    editor.commit();

                    Toast toast = Toast.makeText(this,"Your Profile Updated Successful !", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // Closes the screen after a successful save, so processUI fills the fields
                    // from the updated store the next time it opens.
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
                else {

                    // A missing "errors" object throws a JSONException and falls to the catch
                    // below.
                    JSONObject jsonObject = response.getJSONObject("errors");

                    // Errors are checked in the order name, email, address, and only the first
                    // field present is shown. If none of the three is present, no message appears
                    // and the dialog has already been dismissed.
                    if (jsonObject.has("name"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("name");

                        Toast toast = Toast.makeText(this,jsonArray.getString(0), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else if (jsonObject.has("email"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("email");

                        Toast toast = Toast.makeText(this,jsonArray.getString(0), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else if (jsonObject.has("address"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("address");

                        Toast toast = Toast.makeText(this,jsonArray.getString(0), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Shows the reply's "message" when present, and otherwise the generic retry text.
                Toast toast = Toast.makeText(MyProfileActivity.this, response.optString("message", "Something went wrong. Please try again."), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

}
