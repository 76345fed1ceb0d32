package com.landario.huanqiuhuilv.net;

/**
 * Endpoint URLs for the app's server, each built by appending a relative path to host. All of them
 * are public, static and non-final, so any class can read or overwrite a single endpoint.
 * share_diary, under the H5 divider, ends in "?id=" and is a full link only once a diary ID is
 * appended, e.g. share_diary + "211".
 */
public class NetInterface {

  /**
   * Must end with "/" because every path below is appended without a leading slash, as in host +
   * "api/user/login". The setting huanqiuhuilv.host (a system property) points it at another
   * server, such as the replacement on this machine; without it the given address stays. The other
   * fields are computed once, during class initialization. Even
   * reading host triggers that initialization, so assigning a new value to host at runtime never
   * changes them. Each endpoint would have to be reassigned as well.
   */
  public static String host = System.getProperty("huanqiuhuilv.host", "https://service.example/");
  /////////////////////////////////////app///////////////////////////////////

  //获取验证码
  public static String send_sms_message = host + "api/app/send_sms_message";
  //注册
  public static String register = host + "api/user/register";
  //登陆
  public static String login = host + "api/user/login";
  //QQ登录接口
  public static String login_by_qq = host + "api/user/login_qq";
  //微信登陆接口
  public static String login_by_wechat = host + "api/user/login_wechat";
  //新浪微博登陆接口
  public static String login_by_sina = host + "api/user/login_weibo";
  //退出登录接口
  public static String login_out = host + "api/user/logout";
  //忘记密码
  public static String forget_PWD = host + "api/user/forget_PWD";
  //获取用户信息接口
  public static String user_info = host + "api/user/get_info";
  //修改个人信息接口
  public static String user_mod = host + "api/user/info";
  //签到
  public static String sign = host + "api/user/sign";
  //我的收藏列表接口   /api/user/favourites
  public static String favourites = host + "api/user/favourites";
  //删除我的收藏接口   /api/user/favourite_delete
  public static String favourite_delete = host + "api/user/favourite_delete";
  //我的恋爱鲜事列表接口
  public static String love_freshes = host + "api/user/love_freshes";
  //恋爱鲜事详情接口
  public static String get_love_fresh = host + "api/user/get_love_fresh";
  //添加恋爱鲜事接口
  public static String love_fresh = host + "api/user/love_fresh";
  //修改恋爱鲜事接口
  public static String love_fresh_edit = host + "api/user/love_fresh_edit";
  //删除恋爱鲜事接口
  public static String love_fresh_delete = host + "api/user/love_fresh_delete";
  //我的恋爱纪念日列表接口
  public static String love_memorials = host + "api/user/love_memorials";
  //添加恋爱纪念日/生日接口
  public static String love_memorial = host + "api/user/love_memorial";
  //修改恋爱纪念日/生日接口
  public static String love_memorial_edit = host + "api/user/love_memorial_edit";
  //删除恋爱纪念日/生日接口
  public static String love_memorial_delete = host + "api/user/love_memorial_delete";
  //我的关注列表接口
  public static String follow_list = host + "api/user/follow";
  //环信好友接口
  public static String easemob_user_list = host + "api/user/easemob_user_list";
  //我的美好时光列表接口
  public static String my_beautiful_time = host + "api/user/my_beautiful_time";
  //我的日记列表接口
  public static String user_diary = host + "api/user/diary";
  //我的星座运势列表接口
  public static String starts_list = host + "api/user/starts_list";
  //星座信息详情接口
  public static String start_info = host + "api/user/start_info";
  //开启/关闭 星座运势接口
  public static String start_off = host + "api/user/start";
  //余额列表接口
  public static String yu_e = host + "api/user/balance";
  //评论接口：我的评论
  public static String my_comment = host + "api/user/my_comment";
  //我的日记评论接口接口：我的日记评论
  public static String my_diary_comment = host + "api/user/my_diary_comment";
  //我的举报接口
  public static String user_warning = host + "api/user/warning";
  //申请为目的地接口
  public static String destination = host + "api/diary/destination";
  //日记信息接口
  public static String diary_list = host + "api/diary/list";
  //日记分类信息接口
  public static String diary_category = host + "api/diary/category";
  //获取日记举报类别列表接口
  public static String diary_warning_list = host + "api/diary/warning_list";
  //举报日记接口
  public static String diary_warning = host + "api/diary/warning";
  //日记内容详情接口
  public static String diary_info = host + "api/diary/get_info";
  //点赞/取消点赞  日记接口
  public static String diary_favourite = host + "api/diary/favourite";
  //添加/编辑 日记接口
  public static String add_diary = host + "api/diary/info";
  //关注/取消关注日记作者接口
  public static String attention_author = host + "api/diary/follow";
  //日记评论列表接口
  public static String diary_comment_list = host + "api/diary/get_comment";
  //发表日记评论接口
  public static String send_diary_comment = host + "api/diary/comment";
  //产品列表接口
  public static String product_list = host + "api/product/list";
  //产品详情接口
  public static String product_info = host + "api/product/get_info";
  //套票列表
  public static String product_get_series = host + "api/product/get_series";
  //提交机票订单，生成订单ID
  public static String submit_orders_flight = host + "api/payment/orders_flight";
  //提交酒店行李订单
  public static String submit_orders_hotel = host + "api/payment/orders_hotel";
  //余额支付
  public static String pay_by_balance_ = host + "api/payment/balance";
  //产品点赞
  public static String product_favourite = host + "api/product/favourite";
  //APP接口   : banner
  public static String banner = host + "api/app/banner";
  //APP接口   : 关于我们
  public static String about_us = host + "api/app/about";
  //关于我们页面评分
  public static String about_score = host + "about/score";
  //联系我们
  public static String connect_us = host + "api/app/telephone";
  //新的支付接口
  public static String pay_api = host + "api/payment/unified";
  //充值接口
  public static String charge_api = host + "api/payment/charge";

  ///////////////////////////////////H5///////////////////////////////////////////
  //分享日记给好友
  public static String share_diary = host + "diary/info_web?id=";

}
