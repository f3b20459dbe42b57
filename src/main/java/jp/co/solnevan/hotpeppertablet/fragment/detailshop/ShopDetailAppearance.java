/*
 * Builds a shop detail panel whose four content tabs are all fed from one shop response object,
 * plus a button that opens a photo gallery popup. getView inflates the layout once. It shows only
 * the tab buttons whose source lists have entries and opens the first of them in priority order;
 * later calls return the same layout. A tab click goes from onClick to a show method, which
 * highlights the button, lazily builds and caches that tab's content object, and swaps its
 * ListView into a shared container through switchTabinTab. activeChidTab records the shown tab, so
 * clicking the tab already shown changes nothing.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.widget.PhotoGalleryPopupWindow;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Atmosphere;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Facilities;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.FirstMenu;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.FoodChoosy;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.InteriorChoosy;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.PartyCatchword;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.PhotoGallery;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.PrivateCatchword;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Seat;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.ServiceChoosy;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Special;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.KeyValue;

public class ShopDetailAppearance implements View.OnClickListener
{
  /**
   * Tab codes kept in activeChidTab; the field's default of 0 matches none of them, so the first
   * show call for any tab always goes through.
   */
  private static final int ACTIVE_CHILDTAB_APPEARANCE = 1;
  private static final int ACTIVE_CHILDTAB_RECOMMEND = 2;
  private static final int ACTIVE_CHILDTAB_SEAT = 3;
  private static final int ACTIVE_CHILDTAB_FACILITIES = 4;

  WsResponseGourmetItemDto shopDetail;
  Context context;
  /**
   * Loaded once in the constructor and shared by every tab switch; switchTabinTab resets its
   * values and target before each start.
   */
  ObjectAnimator animator;

  //-- architecture-ignore Use final modifier for field value 【Becareful】
  LinearLayout appearanceLayout;
  /**
   * Looked up from the inflated layout in getView and null until then; listeners are attached only
   * there, so onClick and the show methods always run after the lookup.
   */
  Button appearanceButton;
  Button recommendButton;
  Button seatButton;
  Button facilitiesButton;
  Button photoGalleryButton;

  /**
   * Code of the tab whose list is in the content container, or 0 before any tab has been shown.
   */
  int activeChidTab;

  /**
   * Per-tab content builders, created on the first visit to their tab and kept, so returning to a
   * tab reuses the same object and its view.
   */
  ShopDetailAppearanceAppearance shopDetailAppearanceAppearance;
  ShopDetailAppearanceRecommend  shopDetailAppearanceRecommend;
  ShopDetailAppearanceSeat       shopDetailAppearanceSeat;
  ShopDetailAppearanceFacilities shopDetailAppearanceFacilities;

  /* Constructor
   * --------------------------------------------------- */
  public ShopDetailAppearance(Context context, WsResponseGourmetItemDto shopDetail) {
    super();

    this.context = context;

    this.shopDetail = shopDetail;

    // The cast holds only while R.animator.slide_in_up inflates to an ObjectAnimator; any other
    // animator type there makes this line throw ClassCastException.
    animator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.slide_in_up);
  }

  /**
   * Returns the panel, inflating it and choosing the opening tab only on the first call.
   */
  public View getView() {

    // Once built, the layout is reused: this branch routes to the show method for the tab recorded
    // in activeChidTab and returns the same layout instead of inflating again.
    if (this.appearanceLayout!=null) {

      if (this.activeChidTab == ACTIVE_CHILDTAB_APPEARANCE) {
        showAppearanceAppearance(this.appearanceButton);
      }
      else if (this.activeChidTab == ACTIVE_CHILDTAB_RECOMMEND) {
        showAppearanceRecommend(this.recommendButton);
      }
      else if (this.activeChidTab == ACTIVE_CHILDTAB_SEAT) {
        showAppearanceSeat(this.seatButton);
      }
      else if (this.activeChidTab == ACTIVE_CHILDTAB_FACILITIES) {
        showAppearanceFacilities(this.facilitiesButton);
      }

      return this.appearanceLayout;
    }


    // XMLからビューツリーを生成
    LayoutInflater inflater =
      (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, so the XML root's own layout parameters are not applied;
    // match-parent in both directions is set by hand on the next lines.
    this.appearanceLayout = (LinearLayout) inflater.inflate(R.layout.detailshop_shopdetailfragment_appearance, null);

    // ビューの設定
    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                     LinearLayout.LayoutParams.MATCH_PARENT);
    this.appearanceLayout.setLayoutParams(layoutParam);

    // Widget ID 生成
    this.appearanceButton        = (Button)this.appearanceLayout.findViewById(R.id.detailshop_shopdetailfragment_appearance_appearance_button);
    this.recommendButton         = (Button)this.appearanceLayout.findViewById(R.id.detailshop_shopdetailfragment_appearance_recommend_button);
    this.seatButton              = (Button)this.appearanceLayout.findViewById(R.id.detailshop_shopdetailfragment_appearance_seat_button);
    this.facilitiesButton         = (Button)this.appearanceLayout.findViewById(R.id.detailshop_shopdetailfragment_appearance_facilities_button);
    this.photoGalleryButton      = (Button)this.appearanceLayout.findViewById(R.id.detailshop_shopdetailfragment_appearance_photo_gallery_button);


    // 最初に表示されるタブが決まったかどうか
    boolean isTabVisible = false;
    // -----------------------------------------------------------
    // 「インテリア」「雰囲気」「サービス」
    int interiorNum        = this.shopDetail.shopAddInfo.interiorChoosyList.size();
    // size() is called directly, so each list read here must be non-null by the time getView runs.
    int atmosphereNum      = this.shopDetail.shopAddInfo.atmosphereList.size();
    int serviceNum         = this.shopDetail.shopAddInfo.serviceChoosyList.size();

    // 「おすすめ」 「プライベートカットワード」「パーティカットワード」「スペシャル」
    int privateCatchWordsNum = this.shopDetail.shopAddInfo.privateCatchwordList.size();
    int partyCatchWordsNum   = this.shopDetail.shopAddInfo.partyCatchwordList.size();
    int specialNum           = this.shopDetail.specialList.size(); // スペシャル件数


    // 「座席」
    int seatNum         = this.shopDetail.shopAddInfo.seatList.size();


    // 「設備」
    int facilitiesNum    = this.shopDetail.shopAddInfo.facilitiesList.size();

    // Tabs open in fixed priority: appearance, recommend, seat, facilities, and isTabVisible stops
    // later groups from taking over. For example, with no interior, atmosphere or service entries
    // but two private catchwords, the recommend tab opens first. A button whose group is empty
    // gets no listener and keeps the visibility the layout gives it.
    if ((interiorNum > 0) || (atmosphereNum > 0) || (serviceNum > 0)) {
      isTabVisible = true;
      // 「外観」アイコン表示
      // -----------------------------------------------------------
      showAppearanceAppearance(appearanceButton);
      appearanceButton.setVisibility(View.VISIBLE);
      appearanceButton.setOnClickListener(this);
    }
    if ((privateCatchWordsNum > 0) || (partyCatchWordsNum > 0) || (specialNum > 0)) {
      if (!isTabVisible) {
        isTabVisible = true;
        showAppearanceRecommend(recommendButton);
      }
      // 「おすすめ」アイコン表示
      // -----------------------------------------------------------
      recommendButton.setVisibility(View.VISIBLE);
      recommendButton.setOnClickListener(this);
    }
    if (seatNum > 0) {
      if (!isTabVisible) {
        isTabVisible = true;
        showAppearanceSeat(seatButton);
      }
      // 「客席」アイコン表示
      // -----------------------------------------------------------
      seatButton.setVisibility(View.VISIBLE);
      seatButton.setOnClickListener(this);
    }
    // Facilities is last in priority, so it opens first only when the three groups above were all
    // empty.
    if (facilitiesNum > 0) {
      // 「設備」アイコン表示
      // -----------------------------------------------------------
      if (!isTabVisible) {
        showAppearanceFacilities(facilitiesButton);
      }
      facilitiesButton.setVisibility(View.VISIBLE);
      facilitiesButton.setOnClickListener(this);
    }

    // The gallery button depends on its own check over eleven lists rather than on which tabs are
    // shown; a shop with only food or first-menu entries shows the gallery button and no tab.
    if (hasPhotoGallery()){
      photoGalleryButton.setVisibility(View.VISIBLE);
      photoGalleryButton.setOnClickListener(this);
    }

    return this.appearanceLayout;
  }
  /* --------------------------------------------------- */

  /*
   * onClick
   * --------------------------------------------------- */
  @Override
  public void onClick(View view) {

    // Buttons are matched by identity with the clicked view. Each button is disabled only while
    // its handler runs and is enabled again as soon as the call returns.
    if (view.equals(appearanceButton)) {
      appearanceButton.setEnabled(false);
      showAppearanceAppearance(view);
      appearanceButton.setEnabled(true);
    }
    else if (view.equals(recommendButton)) {
      recommendButton.setEnabled(false);
      showAppearanceRecommend(view);
      recommendButton.setEnabled(true);
    }
    else if (view.equals(seatButton)) {
      seatButton.setEnabled(false);
      showAppearanceSeat(view);
      seatButton.setEnabled(true);
    }
    else if (view.equals(facilitiesButton)) {
      facilitiesButton.setEnabled(false);
      showAppearanceFacilities(view);
      facilitiesButton.setEnabled(true);
    }
    else if (view.equals(photoGalleryButton)) {
      photoGalleryButton.setEnabled(false);
      popupPhotGallery();
      photoGalleryButton.setEnabled(true);
    }
  }

  /* Tabクリック */
  private void showAppearanceAppearance(View view) {
    // Does nothing when the tab is already shown. Otherwise it highlights the button, builds the
    // content object on the first visit, swaps its list into the container and only then records
    // the tab, so a failure before the last step leaves the old code in place.
    if (this.activeChidTab != ACTIVE_CHILDTAB_APPEARANCE){
      // Tab背景
      switchTabBackground(view);

      //-------------------------------------------------------------
      // Content部
      //-------------------------------------------------------------
      if (shopDetailAppearanceAppearance == null) {
        shopDetailAppearanceAppearance = new ShopDetailAppearanceAppearance(context, shopDetail);
      }
      // Cast relies on the content object's getView returning a ListView.
      ListView view2 = (ListView)shopDetailAppearanceAppearance.getView();

      // Content部切り替え処理
      LinearLayout tabContent =  (LinearLayout) appearanceLayout.findViewById(R.id.detailshop_shopdetailfragment_appearance_switch_content_linearlayout);
      // The container is looked up again on each switch; it is the one view that holds whichever
      // tab list is shown.
      switchTabinTab(tabContent, view2);

      this.activeChidTab = ACTIVE_CHILDTAB_APPEARANCE;
    }
  }

  private void showAppearanceRecommend(View view) {
    // Same steps as showAppearanceAppearance, for the recommend content.
    if (this.activeChidTab != ACTIVE_CHILDTAB_RECOMMEND){
      // Tab背景
      switchTabBackground(view);

      //-------------------------------------------------------------
      // Content部
      //-------------------------------------------------------------
      if (shopDetailAppearanceRecommend == null) {
        shopDetailAppearanceRecommend = new ShopDetailAppearanceRecommend(context, shopDetail);
      }
      ListView view2 = (ListView)shopDetailAppearanceRecommend.getView();

      // Content部切り替え処理
      LinearLayout tabContent =  (LinearLayout) appearanceLayout.findViewById(R.id.detailshop_shopdetailfragment_appearance_switch_content_linearlayout);
      switchTabinTab(tabContent, view2);

      this.activeChidTab = ACTIVE_CHILDTAB_RECOMMEND;
    }
  }

  private void showAppearanceSeat(View view) {
    // Same steps as showAppearanceAppearance, for the seat content.
    if (this.activeChidTab != ACTIVE_CHILDTAB_SEAT) {
      // Tab背景
      switchTabBackground(view);

      //-------------------------------------------------------------
      // Content部　
      //-------------------------------------------------------------
      if (shopDetailAppearanceSeat == null) {
        shopDetailAppearanceSeat = new ShopDetailAppearanceSeat(context, shopDetail);
      }
      ListView view2 = (ListView)shopDetailAppearanceSeat.getView();

      // Content部切り替え処理
      LinearLayout tabContent =  (LinearLayout) appearanceLayout.findViewById(R.id.detailshop_shopdetailfragment_appearance_switch_content_linearlayout);
      switchTabinTab(tabContent, view2);

      this.activeChidTab = ACTIVE_CHILDTAB_SEAT;
    }
  }

  private void showAppearanceFacilities(View view) {
    // Same steps as showAppearanceAppearance, for the facilities content.
    if (this.activeChidTab != ACTIVE_CHILDTAB_FACILITIES){
      // Tab背景
      switchTabBackground(view);

      //-------------------------------------------------------------
      // Content部
      //-------------------------------------------------------------
      if (shopDetailAppearanceFacilities == null) {
        shopDetailAppearanceFacilities = new ShopDetailAppearanceFacilities(context, shopDetail);
      }
      ListView view2 = (ListView)shopDetailAppearanceFacilities.getView();

      // Content部切り替え処理
      LinearLayout tabContent =  (LinearLayout)appearanceLayout.findViewById(R.id.detailshop_shopdetailfragment_appearance_switch_content_linearlayout);
      switchTabinTab(tabContent, view2);

      this.activeChidTab = ACTIVE_CHILDTAB_FACILITIES;
    }
  }

  private void popupPhotGallery(){
    // Each opening of the gallery records a page view under the shop id, an event and an AppLog
    // entry before the popup appears.
    HotpepperTabletApplication.trackPageView("/Shop/PhotoGallery/" + this.shopDetail.id);
    HotpepperTabletApplication.trackEvent("ShopPhotoGallery", null, this.shopDetail.id, -1);

    AppLog appLog = new AppLog(context);
    appLog.execute(
        new KeyValue("p1", "shop"),
        new KeyValue("p2", "ShopPhotoGallery"),
        new KeyValue("p3", this.shopDetail.id));

    // The popup is anchored to this panel's layout and gets a list built afresh by
    // getPhotoGalleryList on every opening.
    PhotoGalleryPopupWindow pp = new PhotoGalleryPopupWindow(appearanceLayout, getPhotoGalleryList());
    pp.showAsDialog(R.style.grow_from_top);
  }


  /* --------------------------------------------------- */
  /* ---------------- private部 ---------------------- */

  private void switchTabinTab(LinearLayout tabContent, View view2){
    // On the first tab shown the container is empty, so the list is added without animation.
    if (tabContent.getChildCount() == 0){
      //--- 初回時
      tabContent.addView(view2);
      return;
    }

    // The animator runs from the panel's measured height down to 0; with a height of 600 it goes
    // from 600 to 0 on the incoming list. The property it drives comes from
    // R.animator.slide_in_up.
    animator.setFloatValues(appearanceLayout.getMeasuredHeight(),0);

    animator.setTarget(view2);

    animator.start();


    // The outgoing list is removed without a layout request; the addView after it requests layout
    // for the container.
    tabContent.removeAllViewsInLayout();
    tabContent.clearFocus();

    tabContent.addView(view2);
  }

  private void switchTabBackground(View view) {
    // Gives the pressed drawable to whichever of the four tab buttons equals view and the plain
    // drawable to the other three; with a null view or a view that is none of them, all four are
    // plain.
    if (view != null && view.equals(appearanceButton))
    {
      view.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.btn_tab_grey_pressed));
    }else {
      this.appearanceButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.btn_tab_grey));
    }
    if (view != null && view.equals(recommendButton))
    {
      view.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.btn_tab_grey_pressed));
    }
    else {
      this.recommendButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.btn_tab_grey));
    }
    if (view != null && view.equals(seatButton))
    {
      view.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.btn_tab_grey_pressed));
    }
    else {
      this.seatButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.btn_tab_grey));
    }
    if ((view != null) && view.equals(facilitiesButton))
    {
      view.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.btn_tab_grey_pressed));
    }
    else {
      this.facilitiesButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.btn_tab_grey));
    }
  }

  /**
   * True as soon as any of the eleven image source lists is non-null and non-empty; it checks the
   * same lists in the same order as getPhotoGalleryList, so true means the gallery list will have
   * at least one entry.
   */
  private boolean hasPhotoGallery(){
    if (shopDetail.photoGalleryList != null && !shopDetail.photoGalleryList.isEmpty()) return true;
    if (this.shopDetail.shopAddInfo.privateCatchwordList != null && !this.shopDetail.shopAddInfo.privateCatchwordList.isEmpty()) return true;
    if (this.shopDetail.shopAddInfo.partyCatchwordList != null && !this.shopDetail.shopAddInfo.partyCatchwordList.isEmpty()) return true;
    if (this.shopDetail.shopAddInfo.foodChoosyList != null && !this.shopDetail.shopAddInfo.foodChoosyList.isEmpty()) return true;
    if (this.shopDetail.shopAddInfo.interiorChoosyList != null && !this.shopDetail.shopAddInfo.interiorChoosyList.isEmpty()) return true;
    if (this.shopDetail.shopAddInfo.serviceChoosyList != null && !this.shopDetail.shopAddInfo.serviceChoosyList.isEmpty()) return true;
    if (this.shopDetail.shopAddInfo.firstMenuList != null && !this.shopDetail.shopAddInfo.firstMenuList.isEmpty()) return true;
    if (this.shopDetail.shopAddInfo.atmosphereList != null && !this.shopDetail.shopAddInfo.atmosphereList.isEmpty()) return true;
    if (this.shopDetail.shopAddInfo.seatList != null && !this.shopDetail.shopAddInfo.seatList.isEmpty()) return true;
    if (this.shopDetail.shopAddInfo.facilitiesList != null && !this.shopDetail.shopAddInfo.facilitiesList.isEmpty()) return true;
    if (this.shopDetail.specialList != null && !this.shopDetail.specialList.isEmpty()) return true;

    return false;
  }

  /**
   * Flattens every image source into one list in fixed order: gallery photos, private and party
   * catchwords, food, interior, service, first menu, atmosphere, seat, facilities, specials. Null
   * or empty lists add nothing.
   */
  private ArrayList<PhotoGallery> getPhotoGalleryList(){
      ArrayList<PhotoGallery> photoGalleries = new ArrayList<PhotoGallery>();

     if (shopDetail.photoGalleryList != null && !shopDetail.photoGalleryList.isEmpty()){
       for (int i=0; i< shopDetail.photoGalleryList.size(); i++){
         // Gallery photos are added as the same objects; every other source is turned into a new
         // PhotoGallery below.
         photoGalleries.add(shopDetail.photoGalleryList.get(i));
       }
     }

     if (this.shopDetail.shopAddInfo.privateCatchwordList != null && !this.shopDetail.shopAddInfo.privateCatchwordList.isEmpty()){
       for (int i=0; i< this.shopDetail.shopAddInfo.privateCatchwordList.size(); i++){
         PrivateCatchword temp = this.shopDetail.shopAddInfo.privateCatchwordList.get(i);
         PhotoGallery photoGallery = new PhotoGallery();
         photoGallery.caption = temp.caption;
         photoGallery.photol = temp.photol;
         photoGallery.photom = temp.photom;
         photoGallery.photos = temp.photos;
         photoGalleries.add(photoGallery);
       }
     }

     if (this.shopDetail.shopAddInfo.partyCatchwordList != null && !this.shopDetail.shopAddInfo.partyCatchwordList.isEmpty()){
       for (int i=0; i< this.shopDetail.shopAddInfo.partyCatchwordList.size(); i++){
         PartyCatchword temp = this.shopDetail.shopAddInfo.partyCatchwordList.get(i);
         PhotoGallery photoGallery = new PhotoGallery();
         photoGallery.caption = temp.caption;
         photoGallery.photol = temp.photol;
         photoGallery.photom = temp.photom;
         photoGallery.photos = temp.photos;
         photoGalleries.add(photoGallery);
       }
     }

     if (this.shopDetail.shopAddInfo.foodChoosyList != null && !this.shopDetail.shopAddInfo.foodChoosyList.isEmpty()){
       for (int i=0; i< this.shopDetail.shopAddInfo.foodChoosyList.size(); i++){
         FoodChoosy temp = this.shopDetail.shopAddInfo.foodChoosyList.get(i);
         PhotoGallery photoGallery = new PhotoGallery();
         // Food entries take their caption from photoCatch rather than caption.
         photoGallery.caption = temp.photoCatch;
         photoGallery.photol = temp.photol;
         photoGallery.photom = temp.photom;
         photoGallery.photos = temp.photos;
         photoGalleries.add(photoGallery);
       }
     }

     if (this.shopDetail.shopAddInfo.interiorChoosyList != null && !this.shopDetail.shopAddInfo.interiorChoosyList.isEmpty()){
       for (int i=0; i< this.shopDetail.shopAddInfo.interiorChoosyList.size(); i++){
         InteriorChoosy temp = this.shopDetail.shopAddInfo.interiorChoosyList.get(i);
         PhotoGallery photoGallery = new PhotoGallery();
         photoGallery.caption = temp.caption;
         photoGallery.photol = temp.photol;
         photoGallery.photom = temp.photom;
         photoGallery.photos = temp.photos;
         photoGalleries.add(photoGallery);
       }
     }

     if (this.shopDetail.shopAddInfo.serviceChoosyList != null && !this.shopDetail.shopAddInfo.serviceChoosyList.isEmpty()){
       for (int i=0; i< this.shopDetail.shopAddInfo.serviceChoosyList.size(); i++){
         ServiceChoosy temp = this.shopDetail.shopAddInfo.serviceChoosyList.get(i);
         PhotoGallery photoGallery = new PhotoGallery();
         photoGallery.caption = temp.caption;
         photoGallery.photol = temp.photol;
         photoGallery.photom = temp.photom;
         photoGallery.photos = temp.photos;
         photoGalleries.add(photoGallery);
       }
     }

     if (this.shopDetail.shopAddInfo.firstMenuList != null && !this.shopDetail.shopAddInfo.firstMenuList.isEmpty()){
       for (int i=0; i< this.shopDetail.shopAddInfo.firstMenuList.size(); i++){
         FirstMenu temp = this.shopDetail.shopAddInfo.firstMenuList.get(i);
         PhotoGallery photoGallery = new PhotoGallery();
         // First menu and atmosphere entries take catchCopy as caption and copy only the large and
         // small photos; photom stays at its default.
         photoGallery.caption = temp.catchCopy;
         photoGallery.photol = temp.photol;
         photoGallery.photos = temp.photos;
         photoGalleries.add(photoGallery);
       }
     }

     if (this.shopDetail.shopAddInfo.atmosphereList != null && !this.shopDetail.shopAddInfo.atmosphereList.isEmpty()){
       for (int i=0; i< this.shopDetail.shopAddInfo.atmosphereList.size(); i++){
         Atmosphere temp = this.shopDetail.shopAddInfo.atmosphereList.get(i);
         PhotoGallery photoGallery = new PhotoGallery();
         photoGallery.caption = temp.catchCopy;
         photoGallery.photol = temp.photol;
         photoGallery.photos = temp.photos;
         photoGalleries.add(photoGallery);
       }
     }

     if (this.shopDetail.shopAddInfo.seatList != null && !this.shopDetail.shopAddInfo.seatList.isEmpty()){
       for (int i=0; i< this.shopDetail.shopAddInfo.seatList.size(); i++){
         Seat temp = this.shopDetail.shopAddInfo.seatList.get(i);
         PhotoGallery photoGallery = new PhotoGallery();
         photoGallery.caption = temp.caption;
         photoGallery.photol = temp.photol;
         photoGallery.photom = temp.photom;
         photoGallery.photos = temp.photos;
         photoGalleries.add(photoGallery);
       }
     }

     if (this.shopDetail.shopAddInfo.facilitiesList != null && !this.shopDetail.shopAddInfo.facilitiesList.isEmpty()){
       for (int i=0; i< this.shopDetail.shopAddInfo.facilitiesList.size(); i++){
         Facilities temp = this.shopDetail.shopAddInfo.facilitiesList.get(i);
         PhotoGallery photoGallery = new PhotoGallery();
         photoGallery.caption = temp.caption;
         photoGallery.photol = temp.photol;
         photoGallery.photom = temp.photom;
         photoGallery.photos = temp.photos;
         photoGalleries.add(photoGallery);
       }
     }

     if (this.shopDetail.specialList != null && !this.shopDetail.specialList.isEmpty()){
       for (int i=0; i< this.shopDetail.specialList.size(); i++){
         Special temp = this.shopDetail.specialList.get(i);
         PhotoGallery photoGallery = new PhotoGallery();
         // Specials use their title as the caption.
         photoGallery.caption = temp.title;
         photoGallery.photol = temp.photol;
         photoGallery.photom = temp.photom;
         photoGallery.photos = temp.photos;
         photoGalleries.add(photoGallery);
       }
     }

     // For example, two gallery photos and one seat give three entries, with the seat last.
     return photoGalleries;
  }

}
