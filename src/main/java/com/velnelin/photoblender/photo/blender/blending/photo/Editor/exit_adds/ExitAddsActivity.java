/*
 * Shows an exit screen with promoted apps in a two-column grid, a yes button that ends the whole
 * process, and no or back actions that close only this screen. On create it checks for a local
 * JSON file. When the file exists and a network is connected, readFromFile fills allAds from it,
 * copies the entries listed under "exit_ads" into selectedAds in the listed order, and swaps in a
 * fresh adapter. The adapter reads selectedAds and the two panel fields straight from the
 * activity. Three static flags step through a three-stage cycle on each dismissal, and each new
 * view holder reads them to pick one of three colour schemes and icon animations.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.exit_adds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.LaunchPage;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.openads.Openads;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAddsActivity extends Activity {



    RecyclerView adsRecyclerView ;
    /**
     * allAds holds every entry parsed from the file; selectedAds holds only the entries the chosen
     * list names, and it is what the grid shows, so a number listed twice shows twice.
     */
    ArrayList< Admodel > allAds = new ArrayList<  >();
    ArrayList< Admodel > selectedAds = new ArrayList< Admodel >();

    public LinearLayout lightbluecolor ;
    public RelativeLayout darkbluecolor_1 ;

    TextView moreAppsText , descriptionText;


    /**
     * These static flags form a cycle that outlives this activity but not the process. From all
     * zero, each dismissal moves (back_click, back_second, back_third) to (1,1,0), then (1,0,1),
     * then back to (0,0,0). The same if-chain runs in onBackPressed and in both buttons.
     */
    public static int back_click = 0;
    public static int back_second = 0;
    public static int back_third = 0;
    /**
     * Path of the promotions file in the app's private files directory, set in onCreate before
     * anything reads it.
     */
    public String textfilepath ;

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // A null active network counts as offline, as does one that is present but not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
    @Override
    public void onBackPressed() {
        // finish() only marks the activity to close once this method returns, so the flag updates
        // below still run.
        finish();
        if (back_click == 0) {
            back_second = 1;
            back_click = 1;
        } else if (back_second == 1) {
            back_third = 1;
            back_second = 0;
        } else if (back_third == 1) {
            back_third = 0;
            back_click = 0;
        }
    }
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_adds_layout);

        // From O on the system decides the orientation; older releases are locked to portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ExitAddsActivity.this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            ExitAddsActivity.this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Sets a static flag owned by Openads each time this screen is created; nothing in this
        // file clears it.
        Openads.isShowingAd = true;

        // Kept in fields because MyViewHolder recolors these panels while it builds each item.
        darkbluecolor_1 = findViewById(R.id.darkbluecolor_1);
        lightbluecolor = findViewById(R.id.lightbluecolor);

        descriptionText = findViewById(R.id.textdes);
        moreAppsText = findViewById(R.id.moreapps);
        // Opens the link in LaunchPage.app_number. With no connection only a toast appears, and
        // when that value is null the tap does nothing.
        moreAppsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if(isNetworkAvailable( ExitAddsActivity.this ) )
                {
                    try {
                        if(LaunchPage.app_number != null )
                        {
                            Uri uri=Uri.parse(LaunchPage.app_number);
                            Intent intent=new Intent(Intent.ACTION_VIEW);
                            intent.setData( uri );
                            startActivity( intent );
                        }

                    }
                    catch ( Exception e){
                        // No app opens the link directly: the chooser, which never fails to
                        // start, lets the system say so.
                        if(LaunchPage.app_number != null ) {
                            Uri uri = Uri.parse(LaunchPage.app_number);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            startActivity(Intent.createChooser(intent, null));
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    Toast.makeText( ExitAddsActivity.this , "No Internet Connecion " , Toast.LENGTH_SHORT ).show();
                }
            }
        });
        // setSpan throws when its start index lies past the text's end; the catch then skips
        // setText, so the view keeps its layout text.
        try{

            String text = "Try our Best Apps (Ads)";
            SpannableString spannedText = new SpannableString(text);
            // The text is 23 characters, so indices 14 to 23 are drawn at 0.8 size. Recheck 14
            // if the text changes.
            spannedText.setSpan(new RelativeSizeSpan(0.8f), 14, spannedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionText.setText(spannedText);
        }
        catch ( Exception e) {
            e.printStackTrace();
        }
        // The file's presence alone decides whether the more-apps link shows; filling the grid
        // also needs a connection.
        textfilepath = getFilesDir().getPath() + File.separator + ".VelneLin" + File.separator + "pramotionaladds.txt";

        if(new File(textfilepath).exists())
            moreAppsText.setVisibility(View.VISIBLE);
        else
            moreAppsText.setVisibility(View.GONE);
        adsRecyclerView = findViewById(R.id.ads_recyclerview);
        // The adapter starts over an empty selectedAds and readFromFile replaces it once filled.
        // If the file is absent or there is no connection, the grid stays empty. No holders are
        // then built, so the panels keep their layout colours.
        adsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2 ));
        adsRecyclerView.setAdapter(new AdsRecyclerview());

        if(new File(textfilepath ).exists() && isNetworkAvailable( this ) )
        {
            try {
                readFromFile( "exit_ads");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Yes advances the cycle and then ends the process with System.exit, which also resets the
        // static flags for the next launch.
        Button yesButton = findViewById(R.id.btnyes);
        Button noButton = findViewById(R.id.btnno);
        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(back_click == 0)
                {
                    back_second = 1;
                    back_click = 1;

                }
                else if(back_second == 1)
                {
                    back_third = 1;
                    back_second = 0;
                }
                else if(back_third == 1)
                {
                    back_third = 0;
                    back_click = 0;
                }
                // finishAffinity exists only from Jelly Bean on, so it first closes the task's
                // activities there; older releases rely on System.exit alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    finishAffinity();
                System.exit(0);
            }
        });

        // No advances the cycle and closes only this screen.
        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(back_click == 0)
                {
                    back_second = 1;
                    back_click = 1;
                }
                else if(back_second == 1)
                {
                    back_third = 1;
                    back_second = 0;
                }
                else if(back_third == 1)
                {
                    back_third = 0;
                    back_click = 0;
                }

                ExitAddsActivity.this.finish();
            }
        });

    }

    /**
     * Expects a JSON object with an "all_ads" array, whose objects hold string fields app_number,
     * app_name, app_icon_link and app_play_store_link. It also expects an object under the key
     * given as type, whose "app_numbers" is a comma-separated list. A missing key throws
     * JSONException, which is caught, so the grid keeps what it showed.
     */
    public void readFromFile( String type ){

        try {

            // allAds is rebuilt on each call, while selectedAds is only appended to; it starts
            // empty with each activity instance.
            allAds =  new ArrayList<Admodel>() ;

            File yourFile = new File(textfilepath);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            BufferedReader reader = new BufferedReader( new FileReader( yourFile ) );
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                // readLine strips line ends, so the newline is added back to keep the text line
                // for line.
                stringBuilder.append('\n');
            }

            reader.close();
            String jsonString = stringBuilder.toString();

            JSONObject data = new JSONObject( jsonString );

            JSONArray jsonArray = data.getJSONArray("all_ads");

            for(int i = 0 ; i < jsonArray.length() ; i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString throws if a key is absent, which stops the load partway. allAds then
                // holds only the entries before that one, and selectedAds is left unchanged.
                String app_number = jsonObject.getString("app_number");
                String app_name = jsonObject.getString("app_name");
                String app_icon_link = jsonObject.getString("app_icon_link");
                String app_play_store_link = jsonObject.getString("app_play_store_link");


                Admodel ad =  new Admodel() ;
                ad.setApp_name( app_name );
                ad.setApp_icon_link( app_icon_link );
                ad.setApp_number( app_number );
                ad.setApp_play_store_link( app_play_store_link );

                allAds.add( ad );
            }

            jsonString = stringBuilder.toString();

            data = new JSONObject( jsonString );

            JSONObject jsonObject = data.getJSONObject( type );

            String app_list_string =  jsonObject.getString("app_numbers");

            // Example: "3,1" yields ["3","1"], so the grid shows the entry numbered 3 first, then
            // 1. Parts are not trimmed, so "3, 1" gives " 1", which matches nothing and is
            // skipped, as is any unknown number.
            String[] split_string = app_list_string.split(",");

            for( int i = 0 ; i < split_string.length ; i++){

                String appnumber = split_string[ i ];
                // A linear search that stops at the first matching app_number, so if all_ads
                // repeats a number only the earlier entry is used.
                for ( int j = 0 ; j < allAds.size() ; j++ )
                {
                    Admodel ad = allAds.get( j );
                    if ( ad.getApp_number().equals( appnumber))
                    {

                        selectedAds.add(ad);
                        break;
                    }
                }
            }
            // A fresh adapter makes the grid read selectedAds again; here this runs on the UI
            // thread, since onCreate calls readFromFile.
            adsRecyclerView.setAdapter( new AdsRecyclerview() );


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch ( Exception e ){
            e.printStackTrace();

        }
    }
    /**
     * Keeps no list of its own and reads the activity's selectedAds, so later changes to that list
     * show only after a rebind or a new adapter.
     */
    public class AdsRecyclerview extends RecyclerView.Adapter< AdsRecyclerview.MyViewHolder > {

        DisplayMetrics displayMetrics;
        public AdsRecyclerview() {
            // Taken once per adapter; each holder sizes its icon from the screen width in pixels.
            this.displayMetrics = getResources().getDisplayMetrics();

        }

        @Override
        public int getItemCount() {

            return selectedAds.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position ) {


            final Admodel admodel = selectedAds.get(position);
            // Glide loads the icon URL in the background into the recycled image view, tied to the
            // application context rather than this activity.
            Glide.with( getApplicationContext() ).load( admodel.getApp_icon_link() ).into( holder.ad_image );
            holder.ad_text.setTextColor( getResources().getColor(R.color.white) );
            holder.ad_text.setText( admodel.getApp_name() );

            // Only the icon is clickable, not the name below it. If the view intent fails, for
            // example when no app handles the link, the error is printed and the tap has no
            // effect.
            holder.ad_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData( Uri.parse( admodel.getApp_play_store_link() ) );
                        startActivity( intent );

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the item view itself; parent is
            // still passed so the item's layout params apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pramotional_ad_item, parent, false);

            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView ad_image;
            public TextView ad_text;

            public MyViewHolder(View view) {
                super(view);
                // Each holder loads its own Animation objects, so holders never share animation
                // state.
                final Animation rtilt = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.rtilt);
                final Animation bounce1 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bounce1);
                final Animation zoom_out1 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.zoom_out1);

                ad_image = view.findViewById(R.id.ad_image);
                ad_text = view.findViewById(R.id.ad_text);
                // Makes a square icon sized from the screen width: 1080 px gives (int)(1080 / 4.5)
                // = 240 px per side.
                ad_image.getLayoutParams().width = (int) (displayMetrics.widthPixels / 4.5f);
                ad_image.getLayoutParams().height = (int) (displayMetrics.widthPixels / 4.5f);

                // Picks a theme from the static cycle: (0,0,0) gives teal with rtilt, (1,1,0) pink
                // with bounce1, and (1,0,1) orange with zoom_out1. Every holder built recolours
                // the same two activity panels. They all get matching colours, because the flags
                // change only as the screen closes.
                if (back_click == 0) {
                    ad_image.setAnimation( rtilt );
                    darkbluecolor_1.setBackgroundColor(getResources().getColor(R.color.tealcolorprimarydark));
                    lightbluecolor.setBackgroundColor(getResources().getColor(R.color.tealcolorprimary));
                } else if (back_second == 1) {
                    ad_image.setAnimation( bounce1 );
                    darkbluecolor_1.setBackgroundColor(getResources().getColor(R.color.pinkcolorprimarydark));
                    lightbluecolor.setBackgroundColor(getResources().getColor(R.color.pinkcolorprimary));
                } else if (back_third == 1) {
                    ad_image.setAnimation( zoom_out1 );
                    darkbluecolor_1.setBackgroundColor(getResources().getColor(R.color.orangecolorprimarydark));
                    lightbluecolor.setBackgroundColor(getResources().getColor(R.color.orangecolorprimary));
                }
            }
        }
    }
}
