/*
 * Builds the scrolling list for the appearance tab, merging a shop's interior, atmosphere and
 * service entries into Appearance rows shown through AppearanceListAdapter. getView records
 * analytics on every call and only then checks whether the list view is already built. If so it
 * returns the same view; if not it inflates it once and fills it from getAppearanceList.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dto.Appearance;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter.AppearanceListAdapter;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Atmosphere;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.InteriorChoosy;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.ServiceChoosy;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.KeyValue;

public class ShopDetailAppearanceAppearance
{
  Context context;

  WsResponseGourmetItemDto shopDetail;

  //-- architecture-ignore Use final modifier for field value 【Becareful】
  ListView appearanceListView;

  public ShopDetailAppearanceAppearance(Context context, WsResponseGourmetItemDto shopDetail) {

    this.context      = context;
    this.shopDetail   = shopDetail;
  }

  /**
   * Tracking runs before the cache check, so every call is recorded, including calls that return
   * the cached view; ShopDetailAppearance calls this each time the tab is switched to.
   */
  public View getView() {
    HotpepperTabletApplication.trackPageView("/Shop/Interior/" + this.shopDetail.id);
    HotpepperTabletApplication.trackEvent("ShopInterior", null, this.shopDetail.id, -1);

    AppLog appLog = new AppLog(context);
    appLog.execute(
        new KeyValue("p1", "shop"),
        new KeyValue("p2", "ShopInterior"),
        new KeyValue("p3", this.shopDetail.id));

    // Rows are built once; later calls return this view without reading the shop data again.
    if (this.appearanceListView!=null) {
      return this.appearanceListView;
    }

    // XMLからビューツリーを生成
    LayoutInflater inflater =
      (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.detailshop_shopdetailfragment_appearance_appearance_list, null);

    // The adapter gets the application context rather than the context passed to the constructor.
    AppearanceListAdapter adapter = new AppearanceListAdapter(
        context.getApplicationContext(),
        R.layout.detailshop_shopdetailfragment_appearance_appearance_list_item,
        getAppearanceList());

    this.appearanceListView = (ListView) view.findViewById(R.id.detailshop_shopdetailfragment_appearance_appearance_list_listview);
    appearanceListView.setAdapter(adapter);

    return this.appearanceListView;
  }


  /* getAppearanceList
   * --------------------------------------------------- */
  private ArrayList<Appearance> getAppearanceList() {

    // size() is called directly, so all three lists must be non-null.
    int interiorNum    = this.shopDetail.shopAddInfo.interiorChoosyList.size();
    int atmosphereNum  = this.shopDetail.shopAddInfo.atmosphereList.size();
    int serviceNum     = this.shopDetail.shopAddInfo.serviceChoosyList.size();

    int appearanceNum  = interiorNum + atmosphereNum + serviceNum;

    // Sized to the total row count. For example, 2 interior, 1 atmosphere and 0 service entries
    // give 3 rows in that order, with the atmosphere row at index 2.
    ArrayList<Appearance> appearanceList = new ArrayList<Appearance>(appearanceNum);

    // インテリア
    for (int i=0; i<interiorNum; i++) {
      Appearance appearance = new Appearance();
      InteriorChoosy interiorChoosy = this.shopDetail.shopAddInfo.interiorChoosyList.get(i);
      appearance.title      = interiorChoosy.title;
      appearance.catchCopy  = interiorChoosy.caption;
      appearance.imgUrl     = interiorChoosy.photom;
      appearanceList.add(appearance);
    }
    // 雰囲気
    for (int i=0; i<atmosphereNum; i++) {
      Appearance appearance = new Appearance();
      Atmosphere atomosphere = this.shopDetail.shopAddInfo.atmosphereList.get(i);
      // タイトルなし
      appearance.catchCopy    = atomosphere.catchCopy;
      // Atmosphere rows take the large photo, while interior and service rows take the medium one.
      appearance.imgUrl       = atomosphere.photol;
      appearanceList.add(appearance);
    }
    // サービス
    for (int i=0; i<serviceNum; i++) {
      Appearance appearance = new Appearance();
      ServiceChoosy service = this.shopDetail.shopAddInfo.serviceChoosyList.get(i);
      appearance.title      = service.title;
      appearance.catchCopy  = service.caption;
      appearance.imgUrl     = service.photom;
      appearanceList.add(appearance);
    }

    return appearanceList;
  }
}
