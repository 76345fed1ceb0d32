/*
 * Shows one flight package, fetched from the server by the "product_id" extra, and lets the user
 * favourite it, chat with its seller, or go on to confirm it. initView binds the views and starts
 * getTaoCanInfo. The success callback of that request stores the parsed ProductDetail, which both
 * buttons need before they do anything. The like icon in the title bar mirrors the server's
 * favourite flag and is toggled through doCollectTaoCan, changing only after the server accepts
 * the change.
 */
package com.landario.huanqiuhuilv.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.easemob.easeui.domain.EaseUser;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.BaseResponses;
import com.landario.huanqiuhuilv.net.model.DiaryInfo;
import com.landario.huanqiuhuilv.net.model.ProductDetail;

public class TravelAirplanePackageDetailActivity extends BaseActivity implements View.OnClickListener{


    private TextView connectShangJiaTv;
    private TextView payTv;
    private ImageView pic;
    private TextView titleTv;
    private TextView tongJiTv;
    private TextView priceTv;
    private TextView taoCanDesc;
    private TextView feeDesc;
    ImageView like;
    DiaryInfo diaryInfo;
    /**
     * Sent as the "ID" parameter in both the info request and the favourite request.
     */
    String product_id;
    /**
     * Parsed reply of the info request. It stays null until a reply with err_code 0 arrives, and
     * is set back to null for any other code.
     */
    ProductDetail productDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so product_id is already set if the base
        // creation step reaches getTaoCanInfo.
        diaryInfo = (DiaryInfo)getIntent().getSerializableExtra("diary_info");
        product_id = getIntent().getStringExtra("product_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        title.setText("套餐详情");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);

        View right = LayoutInflater.from(this).inflate(R.layout.title_rl_image, null);
        // The selected state of this icon is the current favourite flag that onRightClick reads.
        like = (ImageView) right.findViewById(R.id.title_icon);
        like.setContentDescription("收藏");
        like.setImageResource(R.drawable.like_btn_change);
        titleBar.setRightView(right);

        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                TravelAirplanePackageDetailActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                     // Asks for the opposite of what is shown: a selected icon sends a request to
                     // remove the favourite, and an unselected one a request to add it.
                     if(like.isSelected()){
                         doCollectTaoCan(false);
                     }else{
                         doCollectTaoCan(true);
                     }
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_travel_airplane_package_detail);
        connectShangJiaTv = (TextView) findViewById(R.id.connect_shang_jia_tv);
        payTv = (TextView) findViewById(R.id.pay_tv);

        connectShangJiaTv.setOnClickListener(this);
        payTv.setOnClickListener(this);

        pic = (ImageView) findViewById(R.id.pic);
        titleTv = (TextView) findViewById(R.id.title_tv);
        tongJiTv = (TextView) findViewById(R.id.tong_ji_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        taoCanDesc = (TextView) findViewById(R.id.tao_can_desc);
        feeDesc = (TextView) findViewById(R.id.fee_desc);
        getTaoCanInfo();

    }

    /**
     * Sends the session ID and product_id to the product info endpoint, and everything after the
     * reply happens in the callback.
     */
    private void getTaoCanInfo(){
        doHttpRequest(new NetWorkTask(1, "", NetInterface.product_info,
                new String[]{"session_id","ID"},
                new String[]{app.user.getSessionId(),product_id},new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson=new Gson();
                // The whole reply is kept so that the pay button can pass it to the confirm
                // screen.
                productDetail = gson.fromJson(rawRes,ProductDetail.class);
                if(productDetail.getErr_code() == 0){
                    Glide.with(TravelAirplanePackageDetailActivity.this).load(productDetail.getData().getPic()).centerCrop()
                            .placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).crossFade().into(pic);
                    titleTv.setText(productDetail.getData().getTitle());
                    // Shows the view count followed by a fixed label.
                    tongJiTv.setText(productDetail.getData().getViews_count() + "浏览");
                    priceTv.setText("￥" + productDetail.getData().getPrice());
                    taoCanDesc.setText(productDetail.getData().getContents());
                    feeDesc.setText(productDetail.getData().getFee_contents());
                    // The flag is a string: exactly "0" leaves the icon unselected, and any other
                    // value selects it.
                    if(productDetail.getData().getHas_user_favourite().equals("0")){
                        like.setSelected(false);
                    }else{
                        like.setSelected(true);
                    }
                }else{
                    // An error code shows the server's message, and clearing the field keeps the
                    // buttons inactive.
                    showTipDialog(productDetail.getErr_msg(), -1);
                    productDetail = null;
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                // A failed request only shows a toast, so productDetail keeps its previous value.
                showToast("失败");
            }
        }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are ignored until an accepted reply has been parsed into productDetail.
        if(productDetail != null){
            if(id == connectShangJiaTv.getId()){
                // The chat partner is built from the seller's chat user ID, with the avatar and
                // user name as display details.
                ProductDetail.DataEntity.SellerEntity seller = productDetail.getData().getSeller();
                EaseUser toChatUser = new EaseUser(seller.getEasemob_user_id());
                toChatUser.setAvatar(seller.getAvatar_url());
                toChatUser.setNick(seller.getUser_name());
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("chat_user", toChatUser);
                startActivity(intent);
            }else if(id == payTv.getId()){
                Intent intent = new Intent(this, ConfirmTravelAirplaneActivity.class);
                // The confirm screen gets the full parsed product under the key "productDetail".
                intent.putExtra("productDetail", productDetail);
                startActivity(intent);
            }
        }
    }

    /**
     * 收藏套餐
     */
    private void doCollectTaoCan(final boolean collect){
        // Maps the wanted state to the flag the server expects: true sends "1" and false sends
        // "0".
        String is_favourite;
        if(collect){
            is_favourite = "1";
        }else{
            is_favourite = "0";
        }
        doHttpRequest(new NetWorkTask(1, "", NetInterface.product_favourite,
                new String[]{"session_id","ID","is_favourite"},
                new String[]{app.user.getSessionId(),product_id,is_favourite},new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson=new Gson();
                BaseResponses baseResponses = gson.fromJson(rawRes, BaseResponses.class);
                // The icon changes only on err_code 0, so a rejected or failed request leaves it
                // showing the last confirmed state.
                if(baseResponses.getErr_code() == 0){
                    if(collect){
                        like.setSelected(true);
                    }else{
                        like.setSelected(false);
                    }
                    // RESULT_OK tells the launching screen that the favourite state changed. It is
                    // set after every accepted toggle, including one that undoes an earlier
                    // change.
                    setResult(RESULT_OK);
                }else{
                    showTipDialog(baseResponses.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("失败");
            }
        }));
    }
}
