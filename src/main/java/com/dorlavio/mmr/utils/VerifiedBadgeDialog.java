/*
 * Shows a dialog with no title and a transparent background. It splits the screen height evenly
 * between a top panel, which loads the user's profile image, and a bottom panel with the
 * become-verified button. onCreate() inflates the layout, then uiInitialize() sizes both panels
 * from getScreenHeight(), binds the views and wires the click listeners. The close and
 * become-verified buttons both rewind the home card through HomeActivity, and become-verified also
 * opens the subscription screen.
 */
package com.dorlavio.mmr.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.HomeActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/*
* Dialog offering the verified badge.
* 1) ui_ivuserprofile shows the user profile image
* 2) Go to subscription screen on "BECOME VERIFIED" button
* */
public class VerifiedBadgeDialog extends Dialog {

    private Context mContext;

   //height of the dialog top and bottom layout
    int topRLHeight = 0, bottomLLHeight = 0,mainLLHeight = 0;

    //dialog UI elements
    private TextView ui_tvpackvalidity, ui_tvpackprice;
    private LinearLayout ui_llbottom,ui_llmainlayout;
    private RelativeLayout ui_rltop;

    private String message, btntext,myImageUrl;
    private boolean skip;

    //top layout UI items
    private CircleImageView ui_ivuserprofile;
    private ImageView ui_ivclose;

    // bottom layout UI items
    private TextView ui_tvbecomeverified;


    /**
     * The image URL is only stored here; it is loaded in uiInitialize(), after onCreate() has set
     * the content view.
     */
    public VerifiedBadgeDialog(Context context,String myimageurl) {
        super(context);
        mContext = context;
        myImageUrl=myimageurl;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView(), so the no-title request comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.layout_verified_dialog);
        uiInitialize();

    }

    private void uiInitialize() {
        //initialize xml viewes

        ui_rltop =  findViewById(R.id.dialog_topRl);
        ui_llbottom =  findViewById(R.id.dialog_bottomll);

        // The casts assume both panels sit directly inside a LinearLayout in
        // layout_verified_dialog; any other parent type would throw ClassCastException.
        LinearLayout.LayoutParams rlLayoutParams =
                (LinearLayout.LayoutParams) ui_rltop.getLayoutParams();

        LinearLayout.LayoutParams llLayoutParams =
                (LinearLayout.LayoutParams) ui_llbottom.getLayoutParams();

        if (rlLayoutParams!=null){

            // Each panel gets half the screen height, truncated to an int; for example, a 1920 px
            // screen gives 960 px to the top and 960 px to the bottom.
            topRLHeight =(int) (getScreenHeight(mContext)*.5);
            DebugLogManager.getInstance().logsForDebugging("top height",">>>"+topRLHeight);
        }

        if (llLayoutParams!=null){

            bottomLLHeight = (int) (getScreenHeight(mContext)*.5);
            DebugLogManager.getInstance().logsForDebugging("bottom height",">>>"+bottomLLHeight);

        }

        // Changing the height field alone does not resize the view; setLayoutParams() applies the
        // new height and requests a new layout.
        rlLayoutParams.height = topRLHeight;
        ui_rltop.setLayoutParams(rlLayoutParams);

        llLayoutParams.height = bottomLLHeight;
        ui_llbottom.setLayoutParams(llLayoutParams);


        ui_tvpackprice =  findViewById(R.id.dialogverified_tvpackprice);
        ui_tvpackvalidity =  findViewById(R.id.dialogverified_tvpackvalidity);

        ui_ivuserprofile=findViewById(R.id.dialog_verified_profilepic);

        ui_ivclose=findViewById(R.id.dialog_verified_close);

        ui_tvbecomeverified=findViewById(R.id.dialog_verifiedbtn_becomeverified);


        AppHelper.getInstance().GlideImageViewer(myImageUrl,R.drawable.profilepicdefault_icon,ui_ivuserprofile);

        setClickListeners();


    }

    /**
     * Returns the display height in pixels despite the local variable name. On API 13 and above it
     * reads Display.getSize(), and below that the older getHeight(); the reported size can exclude
     * system decorations such as the navigation bar.
     */
    private int getScreenHeight(Context mContext) {

        int columnWidth;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        if (Build.VERSION.SDK_INT >= 13) {
            // this is API level 13+
            display.getSize(outPoint);
            columnWidth = outPoint.y;
        } else {
            // this is what you need to do if the API is < 13
            columnWidth = display.getHeight();
        }
        return columnWidth;
    }

    private void setClickListeners() {

        ui_ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HomeActivity.getInstance().revindCard();
                VerifiedBadgeDialog.this.dismiss();
            }
        });


        ui_tvbecomeverified.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the home card is rewound and the subscription
                // screen opened only when a HomeActivity instance exists, otherwise the tap just
                // closes the dialog.
                VerifiedBadgeDialog.this.dismiss();
                if(HomeActivity.getInstance()!=null) {
                    HomeActivity.getInstance().revindCard();
                    HomeActivity.getInstance().openSubscriptionActivity();
                }

            }
        });

    }
}
