/*
 * Shows a full-screen, swipeable gallery of images whose URLs are read once from the Firebase
 * Realtime Database. onCreate reads the "type" extra and picks one of four loaders: a PG's photos,
 * a tenant's agreement or ID pictures, or a grocery product's photos. The chosen loader appends
 * each child URL to imagesLoadedUrls and notifies the pager adapter. The adapter sizes itself from
 * that list and loads each page with Glide into a zoomable PhotoView. The list is the only state
 * shared between loaders and adapter, and the adapter is created before any loader runs because
 * every callback calls notifyDataSetChanged on it.
 */
package org.pg.athithi.UserSide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;

import java.util.ArrayList;

import org.pg.athithi.R;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class bannerSliderFullView extends AppCompatActivity {

    ViewPager photoSliderFullView;
    String pgId;
    String type;
    SamplePagerAdapter fullviewAdapter;
    /**
     * Holds URLs in the order the database returns the children; it starts empty, so the pager
     * shows no pages until a callback adds to it, and nothing here ever removes entries.
     */
    ArrayList<String> imagesLoadedUrls = new ArrayList<String>();
    DatabaseReference refParent;
    DatabaseReference refParent1;
    DatabaseReference refParticularPg;
    DatabaseReference refImages;
    DatabaseReference groceriesRef;
    DatabaseReference groceriesTypeRef;
    DatabaseReference subCategoryRef;
    DatabaseReference productRef;
    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_slider_full_view);
        photoSliderFullView =  (ViewPager)findViewById(R.id.photoSliderFullView);
        fullviewAdapter = new SamplePagerAdapter();
        // The adapter is attached before the type dispatch below, since the load callbacks notify
        // it as soon as data arrives.
        photoSliderFullView.setAdapter(fullviewAdapter);


        //Configure Network Connectivity
        Configuration configuration = NoNet.a().a("https://google.com").a(5).b(60).c(1).a();
        // The callback body is empty, so the status it receives has no effect on the gallery.
        NoNet.a(this).b().a(configuration).a().a(new Monitor.Callback() {
            @Override
            public void a(int status) {
            }
        }).c();


        //get values from intent
        intent=getIntent();
        // The caller must supply "type", since the dispatch below calls equals on it; a value
        // matching none of the four branches loads nothing and leaves an empty pager.
        type=intent.getStringExtra("type");
        pgId=intent.getStringExtra("pgid");


        //initialize refParent
        refParent = FirebaseDatabase.getInstance().getReference("Staysafe");


        if(type.equals("pgimages")){

            displayPgimages();

        }else if(type.equals("agreement")) {

            displayAgreementPics();

        }else if(type.equals("iddisplay")){

            displayIdPics();

        }else if(type.equals("groceries")){

            displayGroceriesPics();

        }



    }




    /**
     * Reads Staysafe/pglist/<pgid>/photos, taking every child's value as a URL string.
     */
    void displayPgimages(){


        refParent1=refParent.child("pglist");
        refParticularPg=refParent1.child(pgId);
        refImages=refParticularPg.child("photos");



        // A single-value listener reads the node once, so later database changes do not update an
        // open gallery.
        refImages.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot images : dataSnapshot.getChildren()){

                    imagesLoadedUrls.add(images.getValue(String.class));
                    // Notifying inside the loop, once per added URL, keeps getCount in step with
                    // the list after every add.
                    fullviewAdapter.notifyDataSetChanged();

                }

            }

            // On a failed read the callback does nothing, so the gallery simply stays empty.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    void displayAgreementPics(){


        refParent1=refParent.child("pglist");
        refParticularPg=refParent1.child(pgId);

        // The "phno" extra names the tenant's node under tenantlist; the agreement and ID loaders
        // both need it.
        String tenantphoneno=intent.getStringExtra("phno");
        refParticularPg.child("tenantlist").child(tenantphoneno).child("agreementpic").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot images : dataSnapshot.getChildren()){

                    imagesLoadedUrls.add(images.getValue(String.class));
                    fullviewAdapter.notifyDataSetChanged();

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }



    /**
     * Works like displayAgreementPics but reads the tenant's idpic node.
     */
    void displayIdPics(){


        refParent1=refParent.child("pglist");
        refParticularPg=refParent1.child(pgId);

        String tenantphoneno=intent.getStringExtra("phno");
        refParticularPg.child("tenantlist").child(tenantphoneno).child("idpic").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot images : dataSnapshot.getChildren()){


                    imagesLoadedUrls.add(images.getValue(String.class));
                    fullviewAdapter.notifyDataSetChanged();


                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /**
     * Needs three more extras, grocerytype, subcategory and pid, which build the path
     * Staysafe/Groceries/<grocerytype>/<subcategory>/products/<pid>/photo.
     */
    void displayGroceriesPics(){


        groceriesRef=refParent.child("Groceries");
        groceriesTypeRef=groceriesRef.child(intent.getStringExtra("grocerytype"));
        subCategoryRef=groceriesTypeRef.child(intent.getStringExtra("subcategory"));
        productRef=subCategoryRef.child("products").child(intent.getStringExtra("pid"));


        productRef.child("photo").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot images : dataSnapshot.getChildren()){

                    imagesLoadedUrls.add(images.getValue(String.class));
                    fullviewAdapter.notifyDataSetChanged();


                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });



    }

    @Override
    public void onBackPressed() {

        this.finish();

    }


    /**
     * Each page is a view added to the container and returned as its own key object, which is why
     * isViewFromObject compares by identity.
     */
    public class SamplePagerAdapter extends PagerAdapter {


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return loadPhoto(container,position);
        }

        @Override
        public int getCount() {
            return imagesLoadedUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        public View loadPhoto(ViewGroup container,int position) {
            // A new PhotoView is made for every page, which gives each image its own pinch zoom.
            PhotoView photoView = new PhotoView(container.getContext());

            // Both branches make the same Glide request: load the URL at this position, show
            // R.drawable.ring as the thumbnail until it arrives, fit it centred, and skip the
            // animation.
            if(type.equals("pgimages")) {

                Glide.with(getApplicationContext()).load(imagesLoadedUrls.get(position)).thumbnail(Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ring))).fitCenter().dontAnimate().into(photoView);

            }
            else {

                Glide.with(getApplicationContext()).load(imagesLoadedUrls.get(position)).thumbnail(Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ring))).fitCenter().dontAnimate().into(photoView);

            }

            // The page fills the pager at full width and height; destroyItem removes this same
            // view.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
