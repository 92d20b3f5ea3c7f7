/*
 * Builds one card per tenant for a CardStackLayout. createView inflates the card, fills it from
 * tenantList at the given position, and wires buttons to three stores. The local database is
 * reached through databaseOperations. Firebase is read under Staysafe/pglist/<pgId>/tenantlist.
 * Dial and full-view screens are started by intent. The tenant's phone number is the key in each
 * store. Deleting a tenant changes the shared list and swaps a new adapter into the stack. A
 * nested adapter shows that tenant's twelve-month rent grid from the local database.
 */
package org.pg.athithi.OwnerSide;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;
import com.mutualmobile.cardstack.CardStackAdapter;
import com.mutualmobile.cardstack.CardStackLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

import org.pg.athithi.R;
import org.pg.athithi.UserSide.bannerSliderFullView;
import org.pg.athithi.databaseUtills.databaseHelper;
import org.pg.athithi.databaseUtills.databaseOperations;
import org.pg.athithi.databaseUtills.generalTenantInfo;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class EachTenentDetailCardAdaptor extends CardStackAdapter {
    final String TAG = "card stack";
    final String TAG1 = "1"+TAG;
    CardView cardView1;
    databaseHelper mydb;
    /**
     * The list the cards are built from. Delete removes from it in place, and the new adapter
     * built after a delete reuses this same list object.
     */
    ArrayList<generalTenantInfo> tenantList;
    int [] colors;
    String pgId;
    DatabaseReference refParent;
    DatabaseReference refParent1;
    DatabaseReference refParticularPg;
    DatabaseReference refImages;
    ArrayList<String> history;

    RecyclerView paymentHistory;
    Button tenantDisplayIDButton;
    Button tenantDisplayAgreementButton;
    TextView tenantDisplayName;
    TextView tenantDisplayPhone;
    TextView tenantDisplaySex;
    TextView tenantDisplayRoom;
    TextView tenantDisplayAddress;
    TextView tenantDisplayDateJoined;
    TextView tenantDisplayCost;
    CircleImageView tenantDisplayPic;
    ScrollView scrollView;
    Button tenantDeleteButton;
    Button callTenant;

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The owning activity. Its own tenantList field is the full list, which delete also trims.
     */
    tenantList activityTemp;
    /**
     * The activity serves as the CardStackAdapter context, the inflater source and the database
     * helper's context. The helper is opened per pgId.
     */
    public EachTenentDetailCardAdaptor(tenantList context, ArrayList<generalTenantInfo> tenantList,String pgId) {
        super(context);
        mContext=context;
        mInflater=LayoutInflater.from(mContext);
        this.tenantList=tenantList;
        colors = mContext.getResources().getIntArray(R.array.card_colors);
        this.pgId = pgId;
        // A new helper is made each time delete builds a new adapter.
        mydb = new databaseHelper(mContext,pgId);
        activityTemp = context;
    }

    @Override
    public View createView(final int position, ViewGroup container) {
        // Inflated without attaching, because the returned card is added to the stack by
        // CardStackAdapter.
        final CardView card = (CardView) mInflater.inflate(R.layout.pg_dashboard_each_tenant_detail,container,false);
        cardView1 = card.findViewById(R.id.eachTenantCard);
        scrollView = card.findViewById(R.id.tenantDisplayScrollView);
        tenantDisplayName = card.findViewById(R.id.tenantDisplayName);
        tenantDisplayPhone = card.findViewById(R.id.tenantDisplayPhone);
        tenantDisplaySex = card.findViewById(R.id.tenantDisplaySex);
        tenantDisplayRoom = card.findViewById(R.id.tenantDisplayRoom);
        tenantDisplayAddress = card.findViewById(R.id.tenantDisplayAddress);
        tenantDisplayPic = card.findViewById(R.id.tenantDisplayPic);
        callTenant = card.findViewById(R.id.tenantCallButton);
        tenantDeleteButton = card.findViewById(R.id.tenantDeleteButton);
        // Connectivity is checked against the URL given here. On report 101 this card's delete
        // button is hidden; on 100 it is shown again. Each card has its own monitor, button and
        // netLost, and the monitor stops when the card leaves the window (the stack drops it).
        Configuration config = NoNet.a()
                .a("https://google.com")
                .a(5)
                .b(60)
                .c(1)
                .a();
        final Button deleteButton = tenantDeleteButton;
        final Monitor monitor = NoNet.a(mContext)
                .a(config)
                .a()
                .a(new Monitor.Callback() {
                    // Only a report of 100 that follows a 101 on this card restores the button. A
                    // 100 arriving first leaves it untouched.
                    boolean netLost = false;
                    @Override
                    public void a(int i) {
                        switch (i) {
                            case 101:
                                netLost=true;
                                deleteButton.setVisibility(Button.GONE);
                                break;
                            case 100:
                                if(netLost){
                                    netLost=false;
                                    deleteButton.setVisibility(Button.VISIBLE);
                                }
                                break;
                        }
                    }
                })
                .c();
        card.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                monitor.stop();
            }
        });
        // The references are rebuilt on every createView and all point at this adapter's pgId. The
        // listeners below read the tenant node beneath refParticularPg.
        refParent = FirebaseDatabase.getInstance().getReference("Staysafe");
        refParent1 = refParent.child("pglist");
        refParticularPg = refParent1.child(pgId);

        tenantDisplayIDButton = card.findViewById(R.id.tenantDisplayIDButton);
        tenantDisplayAgreementButton = card.findViewById(R.id.tenantDisplayAgreementButton);

        paymentHistory = card.findViewById(R.id.tenantDetailPaymentHistory);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(mContext);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        paymentHistory.setLayoutManager(linearLayoutManager2);
        // The nested adapter is given this card's position, so its payment query reads the tenant
        // at that index.
        RecyclerViewAdapter recyclerViewAdapter=new RecyclerViewAdapter(mContext,position);
        this.paymentHistory.setAdapter(recyclerViewAdapter);

        tenantDisplayDateJoined = card.findViewById(R.id.tenantDisplayDateJoined);
        tenantDisplayCost = card.findViewById(R.id.tenantDisplayCost);

        /* Set Datas from list */
        tenantDisplayName.setText(tenantList.get(position).name);
        tenantDisplayPhone.setText(tenantList.get(position).phone);
        tenantDisplaySex.setText(tenantList.get(position).sex);
        tenantDisplayRoom.setText(tenantList.get(position).room);
        tenantDisplayAddress.setText(tenantList.get(position).address);
        tenantDisplayDateJoined.setText(tenantList.get(position).dateJoined);
        tenantDisplayCost.setText(tenantList.get(position).cost);

        // The container's parent must be a CardStackLayout, or this cast throws
        // ClassCastException.
        final CardStackLayout cardStack = ((CardStackLayout)container.getParent());
        // An empty listener still makes the card clickable, so it takes clicks on its own area.
        cardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Loaded with the application context, so the request is not tied to the activity. The
        // nogut drawable shows while the picture loads.
        Glide.with(mContext.getApplicationContext())
                .load(tenantList.get(position).pic)
                .dontAnimate()
                .placeholder(R.drawable.nogut)
                .into(tenantDisplayPic);
        // Forwards each touch on the name to its parent (which must be a LinearLayout) and to the
        // card, then clicks the card and the stack. It returns false so the name's own click
        // listener below still runs.
        tenantDisplayName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewGroup parent = (LinearLayout)v.getParent();
                parent.onInterceptTouchEvent(event);
                card.onInterceptTouchEvent(event);
                card.onTouchEvent(event);
                card.performClick();

                cardStack.performClick();

                return false;
            }
        });
        tenantDisplayName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cardStack.performClick();
            }
        });
        // Treats a press released within 150 ms as a tap. For example, down at 1000 ms and up at
        // 1120 ms is 120 ms, a tap, while up at 1200 ms is 200 ms and is ignored. It returns
        // false, so the ScrollView still scrolls.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private long downTime;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press time is kept per listener, so each card measures its own taps.
                        downTime=Calendar.getInstance().getTimeInMillis();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_UP:
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - downTime;
                        if(clickDuration  < 150) { // click
                            // When the check passes, the scroll position is reset to the top
                            // before cardStack.restoreCards(). Otherwise the up event is handed to the stack.
                            if(cardStack.isCardSelected()) {
                                scrollView.setScrollY(0);
                                cardStack.restoreCards();
                            }
                            else {
                                cardStack.onTouchEvent(event);
                            }
                        }
                        break;
                }
                return false;
            }
        });

        tenantDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext.getApplicationContext(),"Inside delete on click",Toast.LENGTH_SHORT).show();
                // ContextThemeWrapper applies the AlertDialogCustom style to the dialog without
                // changing the activity's theme.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext,R.style.AlertDialogCustom));
                builder.setTitle("Warning")
                        .setMessage("Are you sure you want to remove this tenant?")
                        .setCancelable(true)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The local row, then the Firebase node, then the list entry, all
                                // keyed by the phone read at position. The phone must be read
                                // before remove(position), because afterwards that index holds the
                                // next tenant. The entry also leaves the screen's full list, which
                                // later searches filter, when this adapter shows a filtered copy.
                                databaseOperations.deleteByPhone(tenantList.get(position).phone, mydb.writableDb );
                                // removeValue runs asynchronously. The local row and the list
                                // entry are removed whether or not it succeeds.
                                refParticularPg.child("tenantlist").child(tenantList.get(position).phone).removeValue();
                                // The inner remove returns the removed entry. The outer
                                // remove(Object) then drops the first equal element from the
                                // activity's list and leaves that list unchanged if there is none.
                                activityTemp.tenantList.remove(tenantList.remove(position));

                                // Collapses any selected card before the adapter is replaced.
                                cardStack.restoreCards();

                                // A new adapter is needed because every listener above captured
                                // its card's position. Once the list has shifted, the old cards
                                // would point one tenant off, so the whole stack is rebuilt from
                                // the changed list.
                                EachTenentDetailCardAdaptor adapter = new EachTenentDetailCardAdaptor(activityTemp, tenantList, pgId);
                                cardStack.removeAdapter();
                                cardStack.setAdapter(adapter);

                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();


            }
        });

        tenantDisplayAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single asynchronous read of this tenant's node. The full-view screen opens
                // only if the node has an agreementpic child, otherwise a toast is shown.
                refParticularPg.child("tenantlist").child(tenantList.get(position).phone).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.hasChild("agreementpic")){
                            // bannerSliderFullView receives type "agreement" plus the pg id and
                            // phone, which together locate the tenant's record.
                            Intent i = new Intent(mContext , bannerSliderFullView.class);
                            i.putExtra("type","agreement");
                            i.putExtra("pgid",pgId);
                            i.putExtra("phno",tenantList.get(position).phone);
                            mContext.startActivity(i);
                        }
                        else
                        {
                            Toast.makeText(mContext,"Agreement ID not present",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });


        tenantDisplayIDButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the agreement button, but it checks for an idpic child and sends
                // type "iddisplay".
                refParticularPg.child("tenantlist").child(tenantList.get(position).phone).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.hasChild("idpic")){
                            Intent i = new Intent(mContext , bannerSliderFullView.class);
                            i.putExtra("type","iddisplay");
                            i.putExtra("pgid",pgId);
                            i.putExtra("phno",tenantList.get(position).phone);
                            mContext.startActivity(i);
                        }
                        else
                        {
                            Toast.makeText(mContext,"ID pic not present",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });
        callTenant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in. It does not place
                // the call.
                Intent i = new Intent(Intent.ACTION_DIAL);
                String p = "tel:" + tenantList.get(position).phone;
                i.setData(Uri.parse(p));
                mContext.startActivity(i);
            }
        });
        return card;
    }

    @Override
    public int getCount() {
        return tenantList.size();
    }

    @Override
    protected Animator getAnimatorForView(View view, int gravity, int index) {
        return super.getAnimatorForView(view, gravity, index);
    }
    /**
     * Shows a single row, the payment grid, for one tenant. The position field is the card's index
     * in tenantList, separate from the recycler's own bind position, which is always 0 here.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter {
        Context context;
        View itemView;
        ViewHolder viewHolder;
        int position;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder always returns this class's ViewHolder.
            bindPaymentHistory((ViewHolder) holder, position);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }
        public RecyclerViewAdapter(Context context,int position){
            this.context=context;
            this.position = position;
        }
        public ViewHolder inflateHolder(ViewGroup parent, int viewType){
            // itemView and viewHolder fields keep only the most recently created holder.
            itemView=LayoutInflater.from(context).inflate(R.layout.tenant_payment_history,parent,false);
            viewHolder=new ViewHolder(itemView);
            return viewHolder;
        }

        /**
         * Queries by the phone of the tenant at the card's index (this.position), not the
         * recycler's position argument.
         */
        public void bindPaymentHistory(ViewHolder holder, int position){
            // one row per tenant, one column per month: 1 means the rent is paid
            Cursor res = databaseOperations.queryPaymentsByPhone(tenantList.get(this.position).phone, mydb.writableDb);
            // Every returned row is applied in turn. A cell can only turn green and is never
            // reset, so with no rows the layout's own backgrounds remain. For example, a row with
            // columns 0 and 2 equal to 1 greens January and March.
            while (res.moveToNext()) {
                if (res.getInt(0) == 1)
                    holder.rentJan.setBackground(context.getResources().getDrawable(R.drawable.months_background_green));
                if (res.getInt(1) == 1)
                    holder.rentFeb.setBackground(context.getResources().getDrawable(R.drawable.months_background_green));
                if (res.getInt(2) == 1)
                    holder.rentMar.setBackground(context.getResources().getDrawable(R.drawable.months_background_green));
                if (res.getInt(3) == 1)
                    holder.rentApr.setBackground(context.getResources().getDrawable(R.drawable.months_background_green));
                if (res.getInt(4) == 1)
                    holder.rentMay.setBackground(context.getResources().getDrawable(R.drawable.months_background_green));
                if (res.getInt(5) == 1)
                    holder.rentJun.setBackground(context.getResources().getDrawable(R.drawable.months_background_green));
                if (res.getInt(6) == 1)
                    holder.rentJul.setBackground(context.getResources().getDrawable(R.drawable.months_background_green));
                if (res.getInt(7) == 1)
                    holder.rentAug.setBackground(context.getResources().getDrawable(R.drawable.months_background_green));
                if (res.getInt(8) == 1)
                    holder.rentSep.setBackground(context.getResources().getDrawable(R.drawable.months_background_green));
                if (res.getInt(9) == 1)
                    holder.rentOct.setBackground(context.getResources().getDrawable(R.drawable.months_background_green));
                if (res.getInt(10) == 1)
                    holder.rentNov.setBackground(context.getResources().getDrawable(R.drawable.months_background_green));
                if (res.getInt(11) == 1)
                    holder.rentDec.setBackground(context.getResources().getDrawable(R.drawable.months_background_green));
            }
            // The cursor is closed after all rows are read.
            res.close();
        }


        @Override
        public int getItemCount() {
            // Fixed at one, so exactly one grid is bound per card.
            return 1;
        }

        /**
         * Caches the twelve month cells, January to December, found by id in
         * tenant_payment_history.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            TextView rentJan;
            TextView rentFeb;
            TextView rentMar;
            TextView rentApr;
            TextView rentMay;
            TextView rentJun;
            TextView rentJul;
            TextView rentAug;
            TextView rentSep;
            TextView rentOct;
            TextView rentNov;
            TextView rentDec;
            public ViewHolder(View itemView) {
                super(itemView);
                rentJan = itemView.findViewById(R.id.rent_jan);
                rentFeb = itemView.findViewById(R.id.rent_feb);
                rentMar = itemView.findViewById(R.id.rent_mar);
                rentApr = itemView.findViewById(R.id.rent_apr);
                rentMay = itemView.findViewById(R.id.rent_may);
                rentJun = itemView.findViewById(R.id.rent_jun);
                rentJul = itemView.findViewById(R.id.rent_jul);
                rentAug = itemView.findViewById(R.id.rent_aug);
                rentSep = itemView.findViewById(R.id.rent_sep);
                rentOct = itemView.findViewById(R.id.rent_oct);
                rentNov = itemView.findViewById(R.id.rent_nov);
                rentDec = itemView.findViewById(R.id.rent_dec);

            }
        }

}}
