/*
 * Shows the user's profile read from Session and lets the same screen switch into an edit mode,
 * pick or remove a picture, and pass the edited values on. The edit button fills the EditTexts
 * from Session and swaps the view and edit layouts. The update button runs validate(), copies the
 * fields and encodedImage into static fields of Constant, restores the view layout and starts
 * MyProfile2. A picture goes from startDialog() to onActivityResult(), which decodes it and keeps
 * it Base64-encoded in encodedImage until the next update.
 */
package com.ralmenex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class MyProfile extends AppCompatActivity {
    LinearLayout lin_profile,lin_profile_edit;
    LinearLayout profile_details,profile_details_edit;
    TextView tv_full_name,tv_mobile_no,tv_address,tv_city,tv_state,tv_pincode;
    EditText edit_full_name ,edit_address ,edit_city,edit_state,edit_pincode;
    Button btn_edit_profile,btn_update_profile;
    ImageView img_profile;
    String full_name,address,city,state,pincode,mobile_no;

    private Session session;

    /**
     * bitmap holds the last decoded picture and encodedImage its Base64 JPEG text. Both stay null
     * until a picture loads, and Remove sets them back to null.
     */
    Bitmap bitmap;
    /**
     * onActivityResult() uses these request codes to tell which picker answered, so the two values
     * must differ.
     */
    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;
    private Intent pictureActionIntent = null;
    private static final int SELECT_PHOTO = 100;
    String selectedImagePath,encodedImage,upin_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Session returns an empty string for any key never written, so unset fields show blank
        // here.
        session = new Session(getApplicationContext());

        btn_edit_profile = findViewById(R.id.btn_edit_profile);
        btn_update_profile = findViewById(R.id.btn_update_profile);
        lin_profile = findViewById(R.id.lin_profile);
        lin_profile_edit = findViewById(R.id.lin_profile_edit);

        profile_details = findViewById(R.id.profile_details);
        profile_details_edit = findViewById(R.id.profile_details_edit);
        tv_full_name = findViewById(R.id.tv_fullname);
        tv_mobile_no = findViewById(R.id.tv_mobile_no);
        tv_address = findViewById(R.id.tv_address);
        tv_city = findViewById(R.id.tv_city);
        tv_state = findViewById(R.id.tv_state);
        tv_pincode = findViewById(R.id.tv_pincode);

        edit_full_name = findViewById(R.id.edit_fullname);
        edit_address = findViewById(R.id.edit_address);
        edit_city = findViewById(R.id.edit_city);
        edit_state = findViewById(R.id.edit_state);
        edit_pincode = findViewById(R.id.edit_pin);
        img_profile = findViewById(R.id.img_profile);

        tv_full_name.setText(session.get_full_name());
        tv_mobile_no.setText(session.get_mobile_no());
        tv_address.setText(session.get_address());
        tv_city.setText(session.get_city());
        tv_state.setText(session.get_state());
        tv_pincode.setText(session.get_pincode());

        // Only address, city and pincode get placeholders when empty; full name, mobile number and
        // state stay blank.
        if(session.get_address().equals("")) {
            tv_address.setText("Not Available");
        }
        if(session.get_city().equals("")) {
            tv_city.setText("Not Available");
        }
        if(session.get_pincode().equals("")) {
            tv_pincode.setText("000000");
        }

        //Check Network connection
        if(!isNetworkAvailable()) {
            // The dialog cannot be dismissed, but the rest of onCreate still runs and wires the
            // listeners behind it.
            show_custom_dialog();
        }

        btn_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click reloads the stored Session values, so anything typed in an earlier
                // edit pass is discarded.
                edit_full_name.setText(session.get_full_name());
                edit_address.setText(session.get_address());
                edit_city.setText(session.get_city());
                edit_state.setText(session.get_state());
                edit_pincode.setText(session.get_pincode());

                // Hides the three read-only containers and shows the three edit containers; the
                // update handler reverses exactly these six changes.
                btn_edit_profile.setVisibility(View.GONE);
                lin_profile.setVisibility(View.GONE);
                profile_details.setVisibility(View.GONE);

                btn_update_profile.setVisibility(View.VISIBLE);
                lin_profile_edit.setVisibility(View.VISIBLE);
                profile_details_edit.setVisibility(View.VISIBLE);
            }
        });

        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDialog();
            }
        });

        btn_update_profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing happens unless every field passes, and validate() has already
                        // marked each failing field with its error.
                        if (validate()) {
                            full_name = edit_full_name.getText().toString();
                            address = edit_address.getText().toString();
                            city = edit_city.getText().toString();
                            state = edit_state.getText().toString();
                            pincode = edit_pincode.getText().toString();

                            Constant.full_name = full_name;
                            Constant.address = address;
                            Constant.city = city;
                            Constant.state = state;
                            Constant.pincode = pincode;
                            // encodedImage is null when no picture was loaded here or after
                            // Remove, and that null is passed on unchanged.
                            Constant.profilepic = encodedImage;

                            Log.i("EncodedProfile", Constant.profilepic + ".");

                            btn_edit_profile.setVisibility(View.VISIBLE);
                            lin_profile.setVisibility(View.VISIBLE);
                            profile_details.setVisibility(View.VISIBLE);

                            btn_update_profile.setVisibility(View.GONE);
                            lin_profile_edit.setVisibility(View.GONE);
                            profile_details_edit.setVisibility(View.GONE);

                            // This activity is not finished, so it stays on the back stack below
                            // MyProfile2, back in view mode.
                            Intent i1 = new Intent(MyProfile.this, MyProfile2.class);
                            startActivity(i1);
                        }
                    }
                });

    }

    /**
     * Reads all five fields into the member strings and checks each one without stopping early, so
     * every bad field shows its error at once. Name, address, city and state need at least 3
     * characters and the pin code at least 6, judged by length only, so "12ab56" passes. Returns
     * true only when no check failed.
     */
    public boolean validate() {
        boolean valid = true;
        full_name = edit_full_name.getText().toString();
        address = edit_address.getText().toString();
        city = edit_city.getText().toString();
        state = edit_state.getText().toString();
        pincode = edit_pincode.getText().toString();

        if (full_name.isEmpty() || full_name.length() < 3) {
            edit_full_name.setError("Enter Valid Name");
            valid = false;
        } else {
            edit_full_name.setError(null);
        }
        if (address.isEmpty() || address.length() < 3 ) {
            edit_address.setError("Enter Valid Address");
            valid = false;
        } else {
            edit_address.setError(null);
        }
        if (city.isEmpty() || city.length() < 3) {
            edit_city.setError("Enter Valid City");
            valid = false;
        } else {
            edit_city.setError(null);
        }
        if (state.isEmpty() || state.length() < 3) {
            edit_state.setError("Enter Valid State");
            valid = false;
        } else {
            edit_state.setError(null);
        }
        if (pincode.isEmpty() || pincode.length() < 6) {
            edit_pincode.setError("Enter Valid Pin Code");
            valid = false;
        } else {
            edit_pincode.setError(null);
        }
        return valid;
    }

    /** Handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The Up arrow enabled in onCreate goes to this activity's declared parent.
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns false when getActiveNetworkInfo() gives null, meaning no active network, or when
     * that network is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Retry restarts this activity with its own intent, so onCreate repeats the network check.
     * Close opens the home screen and then ends the whole process.
     */
    private void show_custom_dialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("No internet connection..!")
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        finish();
                        startActivity(getIntent());
                    }
                })
                .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Go to the home screen, then kill the process to exit the application
                        int id = android.os.Process.myPid();
                        android.os.Process.killProcess(id);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Back opens Home and finishes this activity instead of popping the back stack; a failure
        // to start it is shown as a toast.
        try{
            Intent i=new Intent(this,Home.class);
            startActivity(i);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private static final int FILE_SELECT_CODE = 0;
    /**
     * Gallery and Camera start pickers whose results arrive in onActivityResult() under
     * GALLERY_PICTURE and CAMERA_REQUEST; Remove clears the picture at once.
     */
    private void startDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setTitle("Upload Picture");
        myAlertDialog.setMessage("How do you want to set your picture?");

        myAlertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                // The chosen image's content Uri comes back as the result intent's data.
                Intent pictureActionIntent = new Intent( Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pictureActionIntent, GALLERY_PICTURE);
            }
        });

        myAlertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the photo to temp.jpg in external storage instead of returning
                // it in the intent. onActivityResult() rebuilds the same path to read it, so both
                // file names must match.
                File f = new File(android.os.Environment
                        .getExternalStorageDirectory(), "temp.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        });

        myAlertDialog.setNeutralButton("Remove", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                bitmap = null;
                encodedImage = null;
                img_profile.setImageResource(R.drawable.profile_placeholder);
            }
        });

        myAlertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker leaves the current picture and encodedImage unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == GALLERY_PICTURE) {
                // A null result intent or an unreadable Uri throws here and ends in the catch
                // below.
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            } else if (requestCode == CAMERA_REQUEST) {
                selectedImagePath = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg").getPath();
                bitmap = BitmapFactory.decodeFile(selectedImagePath);
            }
            // If decoding gave null, the view is cleared and compress() throws, so the toast shows
            // and encodedImage keeps its previous value.
            img_profile.setImageBitmap(bitmap);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Every source is re-encoded as JPEG at quality 90, and NO_WRAP keeps the Base64 text
            // on one line.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            encodedImage = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Toast.makeText(this, "Could Not Load The Picture", Toast.LENGTH_SHORT).show();
        }
    }
}
