/*
 * Turns the gourmet web service's JSON text into response DTOs. parsseGourmet reads the paging
 * counters under "results" and, depending on the mode, hands the "shop" array either to parseItems
 * (mode 1, a list that drops unreadable shops) or to the single-element parseItem(JSONArray, int)
 * (mode 2, a detail lookup). Both routes end in parseItem(JSONObject, int), which fills the
 * summary fields for every mode and walks the nested detail sections only in mode 2, delegating
 * coupons, lunch groups, payment lists, courses and campaigns to the helpers further down.
 * Optional keys are read only when present and non-null; keys read with a bare getter must exist,
 * or a JSONException stops that shop.
 */
package jp.co.solnevan.hotpeppertablet.ws.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletRuntimeException;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Atmosphere;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Budget;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.CampaignDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Coupon;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Course;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Drink;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.DrinkMenuGroup;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Facilities;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.FirstMenu;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.FoodChoosy;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.InteriorChoosy;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.LunchMenuGroup;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.MenuGroup;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.PartyCatchword;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.PhotoGallery;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.PrivateCatchword;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.ReserveUrls;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Seat;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.ServiceChoosy;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.ShopAddInfo;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Special;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calvizo.core.util.StringUtil;

/**
 * Declares no fields; every method is static and works only on its arguments, plus
 * parseCodeNameSet inherited from WsJsonParser for code/name pairs.
 */
public class WsJsonParserGourmet extends WsJsonParser {

    /**
     * WebService結果パースGourmet <br/>
     *
     * @param response
     *            webサービスJson結果
     * @param parsemode
     *            モード
     * @return 戻り値
     * @throws JSONException
     *             例外
     */
    public static WsResponseGourmetDto parsseGourmet(String response, int parsemode)
            throws JSONException {
        // Builds the DTO step by step and returns it. When no shop matched, itemList is still set,
        // to an empty list. Mode 1 yields a list of summary items; mode 2 yields at most one
        // detail item.
        WsResponseGourmetDto responseGourmetDto = new WsResponseGourmetDto();

        // The JSONObject constructor throws JSONException when the text is not a JSON object, and
        // getJSONObject throws when "results" is missing. Both propagate to the caller as the
        // throws clause declares.
        JSONObject jObj = new JSONObject(response).getJSONObject("results");

        // All three counters are required and are read as text before conversion. A missing key
        // throws JSONException here, before any shop data is touched.
        String resultsAvailableStr = jObj.getString("results_available");
        String resultsReturnedStr = jObj.getString("results_returned");
        String resultsStartStr = jObj.getString("results_start");

        // Integer.parseInt raises NumberFormatException for text that is not a plain integer. That
        // exception is unchecked and is not a JSONException, so it escapes past the declared
        // throws clause. For example, "120" becomes 120.
        responseGourmetDto.resultsAvailable = Integer.parseInt(resultsAvailableStr);
        responseGourmetDto.resultsReturned = Integer.parseInt(resultsReturnedStr);
        responseGourmetDto.resultsStart = Integer.parseInt(resultsStartStr);

        // The gate uses the total available count, not the returned count. When it is 0, the
        // "shop" array is never read, so a response that lacks "shop" is accepted. For example,
        // results_available "0" takes the else branch and yields an empty list.
        if (responseGourmetDto.resultsAvailable > 0) {
            // Here "shop" is required: if results_available is above zero and the key is missing,
            // a JSONException is thrown.
            JSONArray jShops = jObj.getJSONArray("shop");

            // Mode 1 builds a list and mode 2 builds a detail entry. Any other mode value assigns
            // neither branch, so itemList keeps whatever WsResponseGourmetDto holds initially.
            if (parsemode == 1) {
                responseGourmetDto.itemList = parseItems(jShops);
            } else if (parsemode == 2) {
                // DETAILは格納リストが１つ固定だが返りはJsonArray
                responseGourmetDto.itemList = new ArrayList<WsResponseGourmetItemDto>(1);

                // tax_note sits on the results object, not on the shop, so it is read here and
                // copied onto the single detail DTO once that DTO exists.
                String taxNote = null;
                if (jObj.has("tax_note") && !jObj.isNull("tax_note")) {
                    taxNote = jObj.getString("tax_note");
                }

                // Returns null unless the array holds exactly one shop; in that case itemList
                // stays empty but non-null. JSON errors inside the detail parse arrive wrapped as
                // HotpepperTabletRuntimeException rather than as JSONException.
                WsResponseGourmetItemDto dto = parseItem(jShops, parsemode);
                if (dto != null) {
                    dto.taxNote = taxNote;
                    responseGourmetDto.itemList.add(dto);
                }

            }
        } else {
            // A zero-capacity empty list, so callers can iterate the result without a null check
            // when nothing matched.
            responseGourmetDto.itemList = new ArrayList<WsResponseGourmetItemDto>(0);
        }
        return responseGourmetDto;
    }

    /**
     * Parses every shop in summary mode into a new list. Each element is handled on its own: a
     * JSONException from one shop skips that shop and the loop continues, so the result can be
     * shorter than jShops, or empty even though jShops is not.
     */
    public static ArrayList<WsResponseGourmetItemDto> parseItems(JSONArray jShops) {
        ArrayList<WsResponseGourmetItemDto> itemList = new ArrayList<WsResponseGourmetItemDto>();
        for (int i = 0; i < jShops.length(); i += 1) {
            JSONObject jShop;
            try {
                // getJSONObject throws if the element is not an object, for example a bare string.
                // The catch below turns that into a skipped shop.
                jShop = jShops.getJSONObject(i);

                // The mode is fixed at 1, so only the summary fields are read and the detail
                // sections are never parsed for list results.
                WsResponseGourmetItemDto dto = parseItem(jShop, 1);
                if (dto != null) {
                    itemList.add(dto);
                }
            } catch (JSONException e) {
                // 解析できない店舗は読み飛ばす
            }
        }
        // Order follows the input array, minus the skipped shops. For example, three shops with
        // the second unreadable give a two-element list holding the first and the third.
        return itemList;
    }

    /**
     * Detail-mode entry point for a one-shop array. It unwraps the single object and converts any
     * JSONException into the unchecked HotpepperTabletRuntimeException, so callers do not have to
     * handle the checked exception.
     */
    public static WsResponseGourmetItemDto parseItem(JSONArray jShops, int parsemode) {
        try {
            // idが一つであることが前提
            int length = jShops.length();
            // Zero shops or several shops both return null rather than guessing which one to use.
            // For example, a two-element array gives null, and parsseGourmet then adds nothing to
            // itemList.
            if (length != 1) {
                return null;
            }

            JSONObject jShop = jShops.getJSONObject(0);

            return parseItem(jShop, parsemode);

        } catch (JSONException e) {
            // The original JSONException is passed to the wrapper, so it stays reachable as the
            // cause when the failure is diagnosed.
            throw new HotpepperTabletRuntimeException(e);
        }
    }

    /**
     * Parses a single shop from raw JSON text, such as the contentJson string stored by the object
     * overload, and then delegates. Malformed text throws JSONException from the constructor.
     */
    public static WsResponseGourmetItemDto parseItem(String json, int parsemode)
            throws JSONException {
        JSONObject jObj = new JSONObject(json);
        return parseItem(jObj, parsemode);
    }

    /**
     * Core mapper. It always copies the summary keys and, when parsemode is 2, also the detail
     * sections. Optional keys are guarded by has plus isNull, so a missing or null value leaves
     * the field unset. Keys read without a guard are required: a JSONException there abandons the
     * whole shop, and the caller decides whether to skip it (list) or wrap it (detail).
     */
    public static WsResponseGourmetItemDto parseItem(JSONObject jShop, int parsemode)
            throws JSONException {
        // The whole shop object is kept as text in contentJson before any field is read. The same
        // text can later be passed to parseItem(String, int) to rebuild the DTO.
        WsResponseGourmetItemDto shop = new WsResponseGourmetItemDto();
        // contentJson
        shop.contentJson = jShop.toString();

        // id
        if (jShop.has("id") && !jShop.isNull("id")) {
            shop.id = jShop.getString("id");
        }

        if (jShop.has("long_name") && !jShop.isNull("long_name")) {
            shop.longName = jShop.getString("long_name");
        }

        if (jShop.has("access") && !jShop.isNull("access")) {
            shop.access = jShop.getString("access");
        }

        if (jShop.has("lat") && !jShop.isNull("lat")) {
            shop.lat = jShop.getString("lat");
        }

        if (jShop.has("lng") && !jShop.isNull("lng")) {
            shop.lng = jShop.getString("lng");
        }

        // The image URL sits two levels deep, under photo then pc then m, and each level is
        // checked before descending. If "photo" is present but is not an object, getJSONObject
        // throws.
        if (jShop.has("photo") && !jShop.isNull("photo")) {
            JSONObject jPhoto = jShop.getJSONObject("photo");
            if (jPhoto.has("pc") && !jPhoto.isNull("pc")) {
                jPhoto = jPhoto.getJSONObject("pc");
                if (jPhoto.has("m") && !jPhoto.isNull("m")) {
                    shop.photo = jPhoto.getString("m");
                }
            }
        }

        if (jShop.has("genre") && !jShop.isNull("genre")) {
            // Genre and sub-genre are objects handed to the inherited parseCodeNameSet, rather
            // than plain strings.
            shop.genre = parseCodeNameSet(jShop.getJSONObject("genre"));
        }

        if (jShop.has("logo_image") && !jShop.isNull("logo_image")) {
            shop.logoImageUrl = jShop.getString("logo_image");
        }

        if (jShop.has("sub_genre") && !jShop.isNull("sub_genre")) {
            shop.subGenre = parseCodeNameSet(jShop.getJSONObject("sub_genre"));
        }

        if (jShop.has("name_kana") && !jShop.isNull("name_kana")) {
            shop.nameKana = jShop.getString("name_kana");
        }

        // ppc takes priority over tel; tel is read only when ppc is missing or null. For example,
        // with both present, shop.tel holds the ppc value.
        if (jShop.has("ppc") && !jShop.isNull("ppc")) {
            shop.tel = jShop.getString("ppc");
        } else if (jShop.has("tel") && !jShop.isNull("tel")) {
            shop.tel = jShop.getString("tel");
        }

        if (jShop.has("address") && !jShop.isNull("address")) {
            shop.address = jShop.getString("address");
        }

        // Kept as raw text. The coupon step in detail mode later compares this stored value with
        // "1" to decide whether coupons are shown.
        if (jShop.has("ktai_coupon") && !jShop.isNull("ktai_coupon")) {
            shop.ktaiCoupon = jShop.getString("ktai_coupon");
        }

        if (jShop.has("free_drink") && !jShop.isNull("free_drink")) {
            shop.freeDrink = jShop.getString("free_drink");
        }

        if (jShop.has("free_food") && !jShop.isNull("free_food")) {
            shop.freeFood = jShop.getString("free_food");
        }

        if (jShop.has("lunch") && !jShop.isNull("lunch")) {
            shop.lunch = jShop.getString("lunch");
        }

        if (jShop.has("course") && !jShop.isNull("course")) {
            shop.course = jShop.getString("course");
        }

        if (jShop.has("non_smoking") && !jShop.isNull("non_smoking")) {
            shop.nonSmoking = jShop.getString("non_smoking");
        }

        if (jShop.has("card") && !jShop.isNull("card")) {
            shop.card = jShop.getString("card");
        }

        if (jShop.has("private_room") && !jShop.isNull("private_room")) {
            shop.privateRoom = jShop.getString("private_room");
        }

        if (jShop.has("parking") && !jShop.isNull("parking")) {
            shop.parking = jShop.getString("parking");
        }

        if (jShop.has("wifi") && !jShop.isNull("wifi")) {
            shop.wifi = jShop.getString("wifi");
        }

        if (jShop.has("midnight") && !jShop.isNull("midnight")) {
            shop.midnight = jShop.getString("midnight");
        }

        // The JSON key "catch" is stored in catchCopy.
        if (jShop.has("catch") && !jShop.isNull("catch")) {
            shop.catchCopy = jShop.getString("catch");
        }

        // 詳細情報
        if (parsemode == 2) {

            // plan_paid is read without a presence check, so in detail mode the key must exist.
            // Without it a JSONException ends the parse, and parseItem(JSONArray, int) reports it
            // as HotpepperTabletRuntimeException.
            shop.planPaid = jShop.getString("plan_paid");
            if(jShop.has("plan_code") && !jShop.isNull("plan_code"))
            {
                shop.planCode = jShop.getString("plan_code");
            }
            // Opening and closing hours are copied as free text, with no parsing of times.
            if (jShop.has("open") && !jShop.isNull("open")) {
                shop.open = jShop.getString("open");
            }

            if (jShop.has("close") && !jShop.isNull("close")) {
                shop.close = jShop.getString("close");
            }

            // Small area, like genre, is a code/name object parsed by the inherited helper. It is
            // read only in detail mode.
            if (jShop.has("small_area") && !jShop.isNull("small_area")) {
                shop.smallArea = parseCodeNameSet(jShop.getJSONObject("small_area"));
            }

            // A Budget is created whenever the key is present, even if none of name, code or
            // average exist. In that case the object exists but its fields stay unset.
            if (jShop.has("budget") && !jShop.isNull("budget")) {
                JSONObject jo = jShop.getJSONObject("budget");
                shop.budget = new Budget();
                if (jo.has("name") && !jo.isNull("name")) {
                    shop.budget.name = jo.getString("name");
                }
                if (jo.has("code") && !jo.isNull("code")) {
                    shop.budget.code = jo.getString("code");
                }
                if (jo.has("average") && !jo.isNull("average")) {
                    shop.budget.average = jo.getString("average");
                }
            }

            // getCreditCard returns null for a missing, null or empty array, so creditCardList is
            // left unassigned in those cases rather than set to an empty list.
            JSONArray jCreditCard = getCreditCard(jShop);
            if (jCreditCard != null) {
                int creditCartListLen = jCreditCard.length();
                shop.creditCardList = new ArrayList<>(creditCartListLen);

                for (int i = 0; i < creditCartListLen; i += 1) {
                    // Every element must be an object; a non-object element throws JSONException
                    // and aborts the whole shop.
                    shop.creditCardList.add(parseCodeNameSet(jCreditCard.getJSONObject(i)));
                }
            }

            // Electronic money follows the same rule as credit cards: the list is assigned only
            // when the array has at least one element.
            JSONArray jEMoney = getEMoney(jShop);
            if (jEMoney != null) {
                int eMoneyLen = jEMoney.length();
                shop.eMoneyList = new ArrayList<>(eMoneyLen);
                for (int i = 0; i < eMoneyLen; i += 1) {
                    shop.eMoneyList.add(parseCodeNameSet(jEMoney.getJSONObject(i)));
                }
            }

            if (jShop.has("budget_memo") && !jShop.isNull("budget_memo")) {
                shop.budgetMemo = jShop.getString("budget_memo");
            }

            // Capacity figures are kept as strings, exactly as the service sent them, without
            // numeric conversion.
            if (jShop.has("capacity") && !jShop.isNull("capacity")) {
                shop.capacity = jShop.getString("capacity");
            }
            if (jShop.has("party_capacity") && !jShop.isNull("party_capacity")) {
                shop.partyCapacity = jShop.getString("party_capacity");
            }
            if (jShop.has("tatami") && !jShop.isNull("tatami")) {
                shop.tatami = jShop.getString("tatami");
            }
            if (jShop.has("horigotatsu") && !jShop.isNull("horigotatsu")) {
                shop.horigotatsu = jShop.getString("horigotatsu");
            }
            if (jShop.has("counter_seat") && !jShop.isNull("counter_seat")) {
                shop.counter_seat = jShop.getString("counter_seat");
            }
            if (jShop.has("sofa_seat") && !jShop.isNull("sofa_seat")) {
                shop.sofa_seat = jShop.getString("sofa_seat");
            }
            if (jShop.has("terrace_seat") && !jShop.isNull("terrace_seat")) {
                shop.terrace_seat = jShop.getString("terrace_seat");
            }
            if (jShop.has("charter") && !jShop.isNull("charter")) {
                shop.charter = jShop.getString("charter");
            }
            if (jShop.has("wedding") && !jShop.isNull("wedding")) {
                shop.wedding = jShop.getString("wedding");
            }
            if (jShop.has("surprise") && !jShop.isNull("surprise")) {
                shop.surprise = jShop.getString("surprise");
            }
            if (jShop.has("ktai") && !jShop.isNull("ktai")) {
                shop.ktai = jShop.getString("ktai");
            }
            if (jShop.has("barrier_free") && !jShop.isNull("barrier_free")) {
                shop.barrierFree = jShop.getString("barrier_free");
            }
            if (jShop.has("tv") && !jShop.isNull("tv")) {
                shop.tv = jShop.getString("tv");
            }
            if (jShop.has("equipment") && !jShop.isNull("equipment")) {
                shop.equipment = jShop.getString("equipment");
            }
            if (jShop.has("karaoke") && !jShop.isNull("karaoke")) {
                shop.karaoke = jShop.getString("karaoke");
            }
            if (jShop.has("band") && !jShop.isNull("band")) {
                shop.band = jShop.getString("band");
            }
            if (jShop.has("other_memo") && !jShop.isNull("other_memo")) {
                shop.otherMemo = jShop.getString("other_memo");
            }
            if (jShop.has("child") && !jShop.isNull("child")) {
                shop.child = jShop.getString("child");
            }
            if (jShop.has("open_air") && !jShop.isNull("open_air")) {
                shop.openAir = jShop.getString("open_air");
            }
            if (jShop.has("show") && !jShop.isNull("show")) {
                shop.show = jShop.getString("show");
            }
            if (jShop.has("pet") && !jShop.isNull("pet")) {
                shop.pet = jShop.getString("pet");
            }
            if (jShop.has("english") && !jShop.isNull("english")) {
                shop.english = jShop.getString("english");
            }
            if (jShop.has("sommelier") && !jShop.isNull("sommelier")) {
                shop.sommelier = jShop.getString("sommelier");
            }
            if (jShop.has("shop_detail_memo") && !jShop.isNull("shop_detail_memo")) {
                shop.shopDetailMemo = jShop.getString("shop_detail_memo");
            }

            // Once reserve_urls is present, all three of pc, mobile and qr are required. If any is
            // missing, getString throws and the shop is not parsed.
            if (jShop.has("reserve_urls") && !jShop.isNull("reserve_urls")) {
                JSONObject jo = jShop.getJSONObject("reserve_urls");
                shop.reserveUrls = new ReserveUrls(jo.getString("pc"), jo.getString("mobile"), jo.getString("qr"));
            }

            // Always created in detail mode, before shop_add_info is checked, so detail callers
            // get a non-null ShopAddInfo. Each of its lists is replaced only when the matching
            // array is present.
            shop.shopAddInfo = new ShopAddInfo(true);
            if (jShop.has("shop_add_info") && !jShop.isNull("shop_add_info")) {
                JSONObject joAdd = jShop.getJSONObject("shop_add_info");

                // Each additional-info array below follows one pattern: presize the list to the
                // array length, build one DTO per element, copy the optional text keys, and copy
                // whichever of the l, m and s photo URLs exist under "photo".
                if (joAdd.has("interior_choosy") && !joAdd.isNull("interior_choosy")) {
                    JSONArray ja = joAdd.getJSONArray("interior_choosy");
                    int dtlen = ja.length();
                    shop.shopAddInfo.interiorChoosyList = new ArrayList<InteriorChoosy>(dtlen);
                    for (int iy = 0; iy < dtlen; iy += 1) {
                        InteriorChoosy o = new InteriorChoosy();
                        // Elements must be objects; a non-object element throws JSONException and
                        // abandons the shop.
                        JSONObject jy = ja.getJSONObject(iy);
                        // title
                        if (jy.has("title") && !jy.isNull("title")) {
                            o.title = jy.getString("title");
                        }
                        // caption
                        if (jy.has("caption") && !jy.isNull("caption")) {
                            o.caption = jy.getString("caption");
                        }
                        // photo
                        if (jy.has("photo") && !jy.isNull("photo")) {
                            JSONObject jph = jy.getJSONObject("photo");
                            // l
                            if (jph.has("l") && !jph.isNull("l")) {
                                o.photol = jph.getString("l");
                            }
                            // m
                            if (jph.has("m") && !jph.isNull("m")) {
                                o.photom = jph.getString("m");
                            }
                            // s
                            if (jph.has("s") && !jph.isNull("s")) {
                                o.photos = jph.getString("s");
                            }
                        }
                        shop.shopAddInfo.interiorChoosyList.add(o);
                    }
                }

                // Atmosphere entries carry an icon and catch copy, and their photo copies only the
                // l and s sizes, not m.
                if (joAdd.has("atmosphere") && !joAdd.isNull("atmosphere")) {
                    JSONArray ja = joAdd.getJSONArray("atmosphere");
                    int dtlen = ja.length();
                    shop.shopAddInfo.atmosphereList = new ArrayList<Atmosphere>(dtlen);
                    for (int iy = 0; iy < dtlen; iy += 1) {
                        Atmosphere o = new Atmosphere();
                        JSONObject jy = ja.getJSONObject(iy);
                        // attribute_icon
                        if (jy.has("attribute_icon") && !jy.isNull("attribute_icon")) {
                            o.attributeIcon = jy.getString("attribute_icon");
                        }

                        // catch_copy
                        if (jy.has("catch_copy") && !jy.isNull("catch_copy")) {
                            o.catchCopy = jy.getString("catch_copy");
                        }

                        // photo
                        if (jy.has("photo") && !jy.isNull("photo")) {
                            JSONObject jph = jy.getJSONObject("photo");
                            if (jph.has("l") && !jph.isNull("l")) {
                                o.photol = jph.getString("l");
                            }
                            if (jph.has("s") && !jph.isNull("s")) {
                                o.photos = jph.getString("s");
                            }
                        }

                        shop.shopAddInfo.atmosphereList.add(o);
                    }
                }

                if (joAdd.has("service_choosy") && !joAdd.isNull("service_choosy")) {
                    JSONArray ja = joAdd.getJSONArray("service_choosy");
                    int dtlen = ja.length();
                    shop.shopAddInfo.serviceChoosyList = new ArrayList<ServiceChoosy>(dtlen);
                    for (int iy = 0; iy < dtlen; iy += 1) {
                        ServiceChoosy o = new ServiceChoosy();
                        JSONObject jy = ja.getJSONObject(iy);
                        // title
                        if (jy.has("title") && !jy.isNull("title")) {
                            o.title = jy.getString("title");
                        }

                        // caption
                        if (jy.has("caption") && !jy.isNull("caption")) {
                            o.caption = jy.getString("caption");
                        }

                        // photo
                        if (jy.has("photo") && !jy.isNull("photo")) {
                            JSONObject jph = jy.getJSONObject("photo");
                            // l
                            if (jph.has("l") && !jph.isNull("l")) {
                                o.photol = jph.getString("l");
                            }
                            // m
                            if (jph.has("m") && !jph.isNull("m")) {
                                o.photom = jph.getString("m");
                            }
                            // s
                            if (jph.has("s") && !jph.isNull("s")) {
                                o.photos = jph.getString("s");
                            }
                        }

                        shop.shopAddInfo.serviceChoosyList.add(o);
                    }
                }

                // Seat entries add type, capacity and room to the usual caption and three photo
                // sizes, all kept as strings.
                if (joAdd.has("seat") && !joAdd.isNull("seat")) {
                    JSONArray ja = joAdd.getJSONArray("seat");
                    int dtlen = ja.length();
                    shop.shopAddInfo.seatList = new ArrayList<Seat>(dtlen);
                    for (int iy = 0; iy < dtlen; iy += 1) {
                        Seat o = new Seat();
                        JSONObject jy = ja.getJSONObject(iy);
                        // type
                        if (jy.has("type") && !jy.isNull("type")) {
                            o.type = jy.getString("type");
                        }

                        // caption
                        if (jy.has("caption") && !jy.isNull("caption")) {
                            o.caption = jy.getString("caption");
                        }

                        // capacity
                        if (jy.has("capacity") && !jy.isNull("capacity")) {
                            o.capacity = jy.getString("capacity");
                        }

                        // room
                        if (jy.has("room") && !jy.isNull("room")) {
                            o.room = jy.getString("room");
                        }

                        // photo
                        if (jy.has("photo") && !jy.isNull("photo")) {
                            JSONObject jph = jy.getJSONObject("photo");
                            // l
                            if (jph.has("l") && !jph.isNull("l")) {
                                o.photol = jph.getString("l");
                            }
                            // m
                            if (jph.has("m") && !jph.isNull("m")) {
                                o.photom = jph.getString("m");
                            }
                            // s
                            if (jph.has("s") && !jph.isNull("s")) {
                                o.photos = jph.getString("s");
                            }
                        }

                        shop.shopAddInfo.seatList.add(o);
                    }
                }

                // Facilities entries carry only a caption besides the photo sizes.
                if (joAdd.has("facilities") && !joAdd.isNull("facilities")) {
                    JSONArray ja = joAdd.getJSONArray("facilities");
                    int dtlen = ja.length();
                    shop.shopAddInfo.facilitiesList = new ArrayList<Facilities>(dtlen);
                    for (int iy = 0; iy < dtlen; iy += 1) {
                        Facilities o = new Facilities();
                        JSONObject jy = ja.getJSONObject(iy);
                        // caption
                        if (jy.has("caption") && !jy.isNull("caption")) {
                            o.caption = jy.getString("caption");
                        }

                        // photo
                        if (jy.has("photo") && !jy.isNull("photo")) {
                            JSONObject jph = jy.getJSONObject("photo");
                            // l
                            if (jph.has("l") && !jph.isNull("l")) {
                                o.photol = jph.getString("l");
                            }
                            // m
                            if (jph.has("m") && !jph.isNull("m")) {
                                o.photom = jph.getString("m");
                            }
                            // s
                            if (jph.has("s") && !jph.isNull("s")) {
                                o.photos = jph.getString("s");
                            }
                        }

                        shop.shopAddInfo.facilitiesList.add(o);
                    }
                }


                // Private-room catchword entries read catchword and caption before looking at
                // their photo object.
                if (joAdd.has("private_catchword") && !joAdd.isNull("private_catchword")) {
                    JSONArray ja = joAdd.getJSONArray("private_catchword");
                    int dtlen = ja.length();
                    shop.shopAddInfo.privateCatchwordList = new ArrayList<PrivateCatchword>(dtlen);
                    for (int iy = 0; iy < dtlen; iy += 1) {
                        PrivateCatchword o = new PrivateCatchword();
                        JSONObject jy = ja.getJSONObject(iy);
                        // catchword
                        if (jy.has("catchword") && !jy.isNull("catchword")) {
                            o.catchword = jy.getString("catchword");
                        }

                        // caption
                        if (jy.has("caption") && !jy.isNull("caption")) {
                            o.caption = jy.getString("caption");
                        }

                        // photo
                        if (jy.has("photo") && !jy.isNull("photo")) {
                            JSONObject jph = jy.getJSONObject("photo");
                            // l
                            if (jph.has("l") && !jph.isNull("l")) {
                                o.photol = jph.getString("l");
                            }
                            // m
                            if (jph.has("m") && !jph.isNull("m")) {
                                o.photom = jph.getString("m");
                            }
                            // s
                            if (jph.has("s") && !jph.isNull("s")) {
                                o.photos = jph.getString("s");
                            }

                            shop.shopAddInfo.privateCatchwordList.add(o);
                        }
                    }
                }

                if (joAdd.has("party_catchword") && !joAdd.isNull("party_catchword")) {
                    JSONArray ja = joAdd.getJSONArray("party_catchword");
                    int dtlen = ja.length();
                    shop.shopAddInfo.partyCatchwordList = new ArrayList<PartyCatchword>(dtlen);
                    for (int iy = 0; iy < dtlen; iy += 1) {
                        PartyCatchword o = new PartyCatchword();
                        JSONObject jy = ja.getJSONObject(iy);
                        // catchword
                        if (jy.has("catchword") && !jy.isNull("catchword")) {
                            o.catchword = jy.getString("catchword");
                        }

                        // caption
                        if (jy.has("caption") && !jy.isNull("caption")) {
                            o.caption = jy.getString("caption");
                        }

                        // photo
                        if (jy.has("photo") && !jy.isNull("photo") && !StringUtil.isEmpty(jy.getString("photo"))) {
                            JSONObject jph = jy.getJSONObject("photo");
                            // l
                            if (jph.has("l") && !jph.isNull("l")) {
                                o.photol = jph.getString("l");
                            }
                            // m
                            if (jph.has("m") && !jph.isNull("m")) {
                                o.photom = jph.getString("m");
                            }
                            // s
                            if (jph.has("s") && !jph.isNull("s")) {
                                o.photos = jph.getString("s");
                            }
                        }
                        // Party catchword entries are added whether or not a photo was read, so
                        // the list length equals the array length.
                        shop.shopAddInfo.partyCatchwordList.add(o);
                    }

                }

                if (joAdd.has("food_choosy") && !joAdd.isNull("food_choosy")) {
                    JSONArray ja = joAdd.getJSONArray("food_choosy");
                    int dtlen = ja.length();
                    shop.shopAddInfo.foodChoosyList = new ArrayList<FoodChoosy>(dtlen);
                    for (int iy = 0; iy < dtlen; iy += 1) {
                        FoodChoosy o = new FoodChoosy();
                        JSONObject jy = ja.getJSONObject(iy);
                        // title
                        if (jy.has("title") && !jy.isNull("title")) {
                            o.title = jy.getString("title");
                        }

                        // catch
                        if (jy.has("catch") && !jy.isNull("catch")) {
                            // The element's "catch" key is stored in photoCatch.
                            o.photoCatch = jy.getString("catch");
                        }

                        // photo
                        if (jy.has("photo") && !jy.isNull("photo")) {
                            JSONObject jph = jy.getJSONObject("photo");
                            // l
                            if (jph.has("l") && !jph.isNull("l")) {
                                o.photol = jph.getString("l");
                            }
                            // m
                            if (jph.has("m") && !jph.isNull("m")) {
                                o.photom = jph.getString("m");
                            }
                            // s
                            if (jph.has("s") && !jph.isNull("s")) {
                                o.photos = jph.getString("s");
                            }
                        }
                        shop.shopAddInfo.foodChoosyList.add(o);
                    }

                }

                // First-menu entries hold name, price and catch copy as strings; their photo
                // copies only l and s.
                if (joAdd.has("first_menu") && !joAdd.isNull("first_menu")) {
                    JSONArray ja = joAdd.getJSONArray("first_menu");
                    int dtlen = ja.length();
                    shop.shopAddInfo.firstMenuList = new ArrayList<FirstMenu>(dtlen);
                    for (int iy = 0; iy < dtlen; iy += 1) {
                        FirstMenu o = new FirstMenu();
                        JSONObject jy = ja.getJSONObject(iy);
                        // name
                        if (jy.has("name") && !jy.isNull("name")) {
                            o.name = jy.getString("name");
                        }

                        // price
                        if (jy.has("price") && !jy.isNull("price")) {
                            o.price = jy.getString("price");
                        }

                        // catch_copy
                        if (jy.has("catch_copy") && !jy.isNull("catch_copy")) {
                            o.catchCopy = jy.getString("catch_copy");
                        }

                        // photo
                        if (jy.has("photo") && !jy.isNull("photo")) {
                            JSONObject jph = jy.getJSONObject("photo");
                            // l
                            if (jph.has("l") && !jph.isNull("l")) {
                                o.photol = jph.getString("l");
                            }
                            // s
                            if (jph.has("s") && !jph.isNull("s")) {
                                o.photos = jph.getString("s");
                            }
                        }
                        shop.shopAddInfo.firstMenuList.add(o);
                    }
                }
            }

            // coupon
            JSONArray ja = getCouponArray(jShop);
            // Starts as an empty list, so couponList is non-null even when the shop has no coupons
            // or they are not enabled.
            shop.couponList = new ArrayList<Coupon>(0);
            // Two gates apply. getCouponArray already returns null unless the array is non-empty
            // and ktai_coupon is "1", and the stored summary field is checked again. For example,
            // ktai_coupon "0" with three coupons leaves the list empty.
            if (ja != null && "1".equals(shop.ktaiCoupon)) {
                int dtlen = ja.length();
                ArrayList<Coupon> couponList = new ArrayList<Coupon>(dtlen);
                for (int i = 0; i < dtlen; i++) {
                    JSONObject jy = ja.getJSONObject(i);
                    Coupon o = new Coupon();
                    // no, show, condition, date.to, description, mobile_priority and
                    // mobile_sort_no are all required. A missing one throws and abandons the whole
                    // shop, not just the coupon.
                    o.no = jy.getString("no");
                    o.show = jy.getString("show");
                    o.condition = jy.getString("condition");
                    JSONObject jdate = jy.getJSONObject("date");
                    // fromが無い場合はブランクとする
                    if (jdate.has("from")) {
                        o.dateFrom = jdate.getString("from");
                    } else
                        o.dateFrom = "";
                    o.dateTo = jdate.getString("to");
                    o.description = jy.getString("description");
                    // Priority and sort number are read as ints. mobileSortNo is the only key
                    // CouponComparator uses for ordering.
                    o.mobilePriority = jy.getInt("mobile_priority");
                    o.mobileSortNo = jy.getInt("mobile_sort_no");

                    // coupon_sbt
                    if (jy.has("coupon_sbt") && !jy.isNull("coupon_sbt")) {
                        JSONObject jph = jy.getJSONObject("coupon_sbt");
                        o.couponSbt = parseCodeNameSet(jph);
                    }

                    couponList.add(o);
                }

                // Sorts ascending by mobileSortNo. Collections.sort is stable, so ties keep the
                // service's order. For example, sort numbers 5, 2, 5 become 2, 5, 5, with the two
                // 5s in their original order.
                Collections.sort(couponList, new CouponComparator());
                shop.couponList = couponList;
            }

            // special
            shop.specialList = new ArrayList<Special>(0);
            // Special entries are strict. code, name, title, the nested special_category code and
            // name, and the photo sizes l, m and s must all exist, or getString or getJSONObject
            // throws.
            if (jShop.has("special") && !jShop.isNull("special")) {
                JSONArray jtmp = jShop.getJSONArray("special");
                int len = jtmp.length();
                if (len > 0) {
                    ArrayList<Special> specialList = new ArrayList<Special>(len);
                    for (int i = 0; i < len; i += 1) {
                        ja = jtmp;
                        JSONObject jsp = ja.getJSONObject(i);
                        Special o = new Special();
                        o.code = jsp.getString("code");
                        o.name = jsp.getString("name");
                        o.title = jsp.getString("title");
                        JSONObject jspc = jsp.getJSONObject("special_category");
                        o.specialCategoryCode = jspc.getString("code");
                        o.specialCategoryName = jspc.getString("name");
                        JSONObject jState = jsp.getJSONObject("photo");
                        o.photol = jState.getString("l");
                        o.photom = jState.getString("m");
                        o.photos = jState.getString("s");
                        specialList.add(o);
                    }
                    // Replaces the empty default only when at least one special was present; an
                    // empty array keeps the empty list.
                    shop.specialList = specialList;
                }
            }

            // menu_group
            shop.menuGroupList = new ArrayList<MenuGroup>(0);
            // menu_memo is read only inside this check, so a memo sent without menu_group is
            // ignored.
            if (jShop.has("menu_group") && !jShop.isNull("menu_group")) {
                if (jShop.has("menu_memo") && !jShop.isNull("menu_memo")) {
                    shop.menuMemo = jShop.getString("menu_memo");
                }
                JSONArray jtmp = jShop.getJSONArray("menu_group");
                int len = jtmp.length();

                if (len > 0) {
                    ArrayList<MenuGroup> groupList = new ArrayList<MenuGroup>(len);
                    for (int i = 0; i < len; i += 1) {
                        ja = jtmp;
                        JSONObject jsp = ja.getJSONObject(i);
                        // Groups keep their name when it is present. A group without a "menu"
                        // array is still added, with menuList left as the constructor set it.
                        MenuGroup o = new MenuGroup(true);
                        if (jsp.has("name") && !jsp.isNull("name")) {
                            o.name = jsp.getString("name");
                        }
                        if (jsp.has("menu") && !jsp.isNull("menu")) {
                            JSONArray jmenu = jsp.getJSONArray("menu");
                            int mlen = jmenu.length();
                            o.menuList = new ArrayList<>(mlen);
                            for (int j = 0; j < mlen; j += 1) {
                                JSONObject jms = jmenu.getJSONObject(j);
                                // An item is added only when both name and price are present and
                                // non-null. Partial entries are dropped silently; for example,
                                // {"name":"X"} with no price is skipped.
                                if (jms.has("name") && !jms.isNull("name") && jms.has("price") && !jms.isNull("price")) {
                                    o.addMenu(jms.getString("name"), jms.getString("price"));
                                }
                            }
                        }
                        groupList.add(o);
                    }
                    shop.menuGroupList = groupList;
                }
            }

            // drink_menu_group
            shop.drinkMenuGroupList = new ArrayList<DrinkMenuGroup>(0);
            // Drink menu groups mirror food menu groups: a memo is read only when groups exist,
            // and items need both name and price to be added through addDrinkMenu.
            if (jShop.has("drink_menu_group") && !jShop.isNull("drink_menu_group")) {
                if (jShop.has("drink_menu_memo") && !jShop.isNull("drink_menu_memo")) {
                    shop.drinkMenuMemo = jShop.getString("drink_menu_memo");
                }

                JSONArray jtmp = jShop.getJSONArray("drink_menu_group");
                int len = jtmp.length();

                if (len > 0) {
                    ArrayList<DrinkMenuGroup> groupList = new ArrayList<DrinkMenuGroup>(len);
                    for (int i = 0; i < len; i += 1) {
                        ja = jtmp;
                        JSONObject jsp = ja.getJSONObject(i);
                        DrinkMenuGroup o = new DrinkMenuGroup(true);
                        if (jsp.has("name") && !jsp.isNull("name")) {
                            o.name = jsp.getString("name");
                        }
                        if (jsp.has("drink_menu") && !jsp.isNull("drink_menu")) {
                            JSONArray jmenu = jsp.getJSONArray("drink_menu");
                            int mlen = jmenu.length();
                            o.drinkMenuList = new ArrayList<>(mlen);
                            for (int j = 0; j < mlen; j += 1) {
                                JSONObject jms = jmenu.getJSONObject(j);
                                if (jms.has("name") && !jms.isNull("name") && jms.has("price") && !jms.isNull("price")) {
                                    o.addDrinkMenu(jms.getString("name"), jms.getString("price"));
                                }
                            }
                        }
                        groupList.add(o);
                    }
                    shop.drinkMenuGroupList = groupList;
                }
            }

            // lunch_menu_group
            ja = getLunchMenuGroup(jShop);
            // getLunchMenuGroup has already returned null for a missing or empty array, so no
            // separate length check is needed. The lunch memo is read only when groups exist.
            shop.lunchMenuGroupList = new ArrayList<LunchMenuGroup>(0);
            if (ja != null) {

                if (jShop.has("lunch_menu_memo") && !jShop.isNull("lunch_menu_memo")) {
                    shop.lunchMenuMemo = jShop.getString("lunch_menu_memo");
                }

                int len = ja.length();
                ArrayList<LunchMenuGroup> groupList = new ArrayList<LunchMenuGroup>(len);
                for (int i = 0; i < len; i += 1) {
                    JSONObject jsp = ja.getJSONObject(i);
                    LunchMenuGroup o = new LunchMenuGroup(true);
                    if (jsp.has("name") && !jsp.isNull("name")) {
                        o.name = jsp.getString("name");
                    }
                    if (jsp.has("lunch_menu") && !jsp.isNull("lunch_menu")) {
                        JSONArray jtmp = jsp.getJSONArray("lunch_menu");
                        int mlen = jtmp.length();
                        o.lunchMenuList = new ArrayList<>(mlen);
                        for (int j = 0; j < mlen; j += 1) {
                            JSONObject jms = jtmp.getJSONObject(j);
                            // As with food and drink, lunch items need both name and price; others
                            // are skipped without error.
                            if (jms.has("name") && !jms.isNull("name") && jms.has("price") && !jms.isNull("price")) {
                                o.addLunchMenu(jms.getString("name"), jms.getString("price"));
                            }
                        }
                    }
                    groupList.add(o);
                }
                shop.lunchMenuGroupList = groupList;
            }

            // gallery
            shop.photoGalleryList = new ArrayList<PhotoGallery>(0);
            // Gallery entries hold their caption and l, m and s URLs directly on each element, not
            // inside a nested "photo" object as the additional-info sections do.
            if (jShop.has("gallery") && !jShop.isNull("gallery")) {
                JSONArray jtmp = jShop.getJSONArray("gallery");
                int len = jtmp.length();
                if (len > 0) {
                    ArrayList<PhotoGallery> photoGalleryList = new ArrayList<PhotoGallery>(len);
                    for (int i = 0; i < len; i += 1) {
                        JSONObject jsp = jtmp.getJSONObject(i);
                        PhotoGallery o = new PhotoGallery();
                        if (jsp.has("caption") && !jsp.isNull("caption")) {
                            o.caption = jsp.getString("caption");
                        }
                        if (jsp.has("m") && !jsp.isNull("m")) {
                            o.photom = jsp.getString("m");
                        }
                        if (jsp.has("s") && !jsp.isNull("s")) {
                            o.photos = jsp.getString("s");
                        }
                        if (jsp.has("l") && !jsp.isNull("l")) {
                            o.photol = jsp.getString("l");
                        }
                        photoGalleryList.add(o);
                    }
                    shop.photoGalleryList = photoGalleryList;
                }
            }

            // hp_course
            shop.hpCourceList = parseCourse(jShop, "hp_course");
            // df_course
            shop.dfCourceList = parseCourse(jShop, "df_course");

            // review
            if (jShop.has("review") && !jShop.isNull("review")) {
                // Only the number of reviews is kept, as kuchikomiNum; the review contents
                // themselves are not parsed.
                JSONArray jReview = jShop.getJSONArray("review");
                shop.kuchikomiNum = jReview.length();
            } else {
                // Set explicitly to 0, so a missing or null review array reads as zero reviews.
                shop.kuchikomiNum = 0;
            }

            // last update
            if (jShop.has("food_upd_date") && !jShop.isNull("food_upd_date")) {
                // Update markers are copied as raw strings; no date parsing or validation happens
                // here.
                shop.foodUpdateDate = jShop.getString("food_upd_date");
            }
            if (jShop.has("drink_upd_date") && !jShop.isNull("drink_upd_date")) {
                shop.drinkUpdateDate = jShop.getString("drink_upd_date");
            }
            if (jShop.has("lunch_upd_date") && !jShop.isNull("lunch_upd_date")) {
                shop.lunchUpdateDate = jShop.getString("lunch_upd_date");
            }
            if (jShop.has("coupon_upd_date") && !jShop.isNull("coupon_upd_date")) {
                shop.couponUpdateDate = jShop.getString("coupon_upd_date");
            }
            if (jShop.has("course_upd_date") && !jShop.isNull("course_upd_date")) {
                shop.courseUpdateDate = jShop.getString("course_upd_date");
            }

            // キャンペーン関係
            if (jShop.has("reserve_campaign") && !jShop.isNull("reserve_campaign")) {
                JSONObject jo = jShop.getJSONObject("reserve_campaign");
                // The reservation campaign uses the strict rule (isBase false) and the base
                // campaign uses the lenient rule (true). A null result from parseCampaign leaves
                // the field null, the same as when the key is absent.
                shop.reserveCampaign = parseCampaign(jo, false);
            }
            if (jShop.has("base_campaign") && !jShop.isNull("base_campaign")) {
                JSONObject jo = jShop.getJSONObject("base_campaign");
                shop.baseCampaign = parseCampaign(jo, true);
            }
        }

        return shop;
    }

    /**
     * キャンペーンパース
     */
    public static CampaignDto parseCampaign(JSONObject jo, boolean isBase) {
        // Copies the optional keys and then validates. A base campaign needs only catch; a
        // reservation campaign needs no, code and catch. Any exception, including a JSONException,
        // yields null, so a malformed campaign never aborts the shop.
        try {
            CampaignDto campaign = new CampaignDto();
            if (isExist(jo, "no")) {
                campaign.no = jo.getString("no");
            }
            if (isExist(jo, "code")) {
                campaign.code = jo.getString("code");
            }
            if (isExist(jo, "catch")) {
                campaign.catchCopy = jo.getString("catch");
            }
            if (isExist(jo, "explain")) {
                campaign.explain = jo.getString("explain");
            }
            if (isExist(jo, "url")) {
                campaign.url = jo.getString("url");
            }
            if (isExist(jo, "banner")) {
                campaign.banner = jo.getString("banner");
            }

            // For example, a campaign with catch but without no is kept when isBase is true and
            // dropped (null) when isBase is false.
            if (isBase) {
                if (campaign.catchCopy == null) {
                    return null;
                }
            } else {
                if (campaign.no == null || campaign.code == null || campaign.catchCopy == null) {
                    return null;
                }
            }

            return campaign;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * コンテンツ文字列が存在するかのチェック
     */
    public static boolean isExist(JSONObject jo, String key) {
        // The same present-and-non-null test that parseItem writes out inline. Here it is used
        // only by parseCampaign.
        return jo.has(key) && !jo.isNull(key);
    }

    /**
     * クーポン配列取得
     */
    private static JSONArray getCouponArray(JSONObject jShop) throws JSONException {
        // Returns the coupon array only when it exists, is non-empty, and ktai_coupon is present,
        // non-null and equal to "1". Every other combination returns null, for example an empty
        // array, or three coupons with ktai_coupon "0".
        JSONArray ja = null;
        if (jShop.has("coupon") && !jShop.isNull("coupon")) {
            ja = jShop.getJSONArray("coupon");
            if (ja.length() > 0) {
                if (!jShop.has("ktai_coupon") || jShop.isNull("ktai_coupon") || !"1".equals(jShop.getString("ktai_coupon"))) {
                    ja = null;
                }
            } else {
                ja = null;
            }
        }
        return ja;
    }

    /**
     * ランチメニューグループ配列取得
     */
    private static JSONArray getLunchMenuGroup(JSONObject jShop) throws JSONException {
        // Returns the lunch_menu_group array, or null when it is missing, null or empty. The
        // caller can therefore treat null as "nothing to show".
        JSONArray ja = null;
        if (jShop.has("lunch_menu_group") && !jShop.isNull("lunch_menu_group")) {
            ja = jShop.getJSONArray("lunch_menu_group");
            if (ja.length() <= 0) {
                ja = null;
            }
        }
        return ja;
    }

    /**
     * クレジットカード配列取得
     */
    private static JSONArray getCreditCard(JSONObject jShop) throws JSONException {
        // Returns credit_card only when it holds at least one element; missing, null or empty
        // arrays give null, and the caller then skips the list.
        JSONArray ja = null;
        if (jShop.has("credit_card") && !jShop.isNull("credit_card")) {
            ja = jShop.getJSONArray("credit_card");
            if (ja.length() <= 0) {
                ja = null;
            }
        }
        return ja;
    }

    /**
     * 電子マネー配列取得
     */
    private static JSONArray getEMoney(JSONObject jShop) throws JSONException {
        // Same contract for electronic_money: null unless it is a non-empty array.
        JSONArray ja = null;
        if (jShop.has("electronic_money") && !jShop.isNull("electronic_money")) {
            ja = jShop.getJSONArray("electronic_money");
            if (ja.length() <= 0) {
                ja = null;
            }
        }
        return ja;
    }

    /**
     * コースパース
     */
    private static ArrayList<Course> parseCourse(JSONObject jShop, String key) throws JSONException {
        // Used for both hp_course and df_course. A missing, null or empty array gives a fresh
        // empty list, so the course fields are never null in detail mode.
        if (!jShop.has(key) || jShop.isNull(key)) {
            return new ArrayList<Course>(0);
        }

        JSONArray ja = jShop.getJSONArray(key);
        int len = ja.length();
        if (len <= 0) {
            return new ArrayList<Course>(0);
        }

        ArrayList<Course> courceList = new ArrayList<Course>(len);
        for (int i = 0; i < len; i += 1) {
            Course o = new Course();

            JSONObject jo = ja.getJSONObject(i);

            // name is the only required course key; without it the JSONException aborts the whole
            // shop.
            o.name = jo.getString("name");

            // capacity
            if (jo.has("capacity") && !jo.isNull("capacity")) {
                // Capacity is an object with optional max and min, both kept as strings.
                JSONObject joc = jo.getJSONObject("capacity");
                if (joc.has("max") && !joc.isNull("max")) {
                    o.capacityMax = joc.getString("max");
                }
                if (joc.has("min") && !joc.isNull("min")) {
                    o.capacityMin = joc.getString("min");
                }
            }

            // free_drink
            if (jo.has("free_drink") && !jo.isNull("free_drink")) {
                JSONObject jofd = jo.getJSONObject("free_drink");
                // catchcopy
                if (jofd.has("catchcopy") && !jofd.isNull("catchcopy")) {
                    o.freeDrinkCatchcopy = jofd.getString("catchcopy");
                }

                // drink
                o.drinkList = new ArrayList<Drink>(0);
                if (jofd.has("drink") && !jofd.isNull("drink")) {
                    JSONArray jmta = jofd.getJSONArray("drink");
                    int jlen = jmta.length();
                    o.drinkList = new ArrayList<Drink>(jlen);
                    for (int j = 0; j < jlen; j += 1) {
                        JSONObject jdo = jmta.getJSONObject(j);
                        // A drink is added only when both name and detail are present and
                        // non-null; incomplete drinks are skipped.
                        if (jdo.has("name") && !jdo.isNull("name") && jdo.has("detail") && !jdo.isNull("detail")) {
                            o.drinkList.add(new Drink(jdo.getString("name"), jdo.getString("detail")));
                        }
                    }
                }
            }

            // catchcopy
            if (jo.has("catchcopy") && !jo.isNull("catchcopy")) {
                o.catchcopy = jo.getString("catchcopy");
            }

            // coupon_flag
            if (jo.has("coupon_flag") && !jo.isNull("coupon_flag")) {
                o.couponFlag = jo.getString("coupon_flag");
            }

            // description
            if (jo.has("description") && !jo.isNull("description")) {
                o.description = jo.getString("description");
            }

            // free_drink_flag
            if (jo.has("free_drink_flag") && !jo.isNull("free_drink_flag")) {
                o.freeDrinkFlag = jo.getString("free_drink_flag");
            }

            // price
            if (jo.has("price") && !jo.isNull("price")) {
                o.price = jo.getString("price");
            }

            // menu
            if (jo.has("menu") && !jo.isNull("menu")) {
                JSONObject jom = jo.getJSONObject("menu");
                if (jom.has("count") && !jom.isNull("count")) {
                    o.menuCount = jom.getString("count");
                }
                if (jom.has("description") && !jom.isNull("description")) {
                    o.menuDescription = jom.getString("description");
                }
            }

            // note
            if (jo.has("note") && !jo.isNull("note")) {
                o.note = jo.getString("note");
            }

            // comp
            if (jo.has("comp") && !jo.isNull("comp")) {
                o.comp = jo.getString("comp");
            }

            courceList.add(o);
        }
        return courceList;
    }

    /**
     * 並び替え
     */
    public static class CouponComparator implements Comparator<Coupon> {
        /**
         * Orders coupons ascending by mobileSortNo, with equal numbers comparing as 0. Comparing
         * with relational operators instead of subtracting avoids int overflow on extreme values.
         * For example, lhs 3 and rhs 7 give -1, so lhs sorts first.
         */
        @Override
        public int compare(Coupon lhs, Coupon rhs) {
            int rtn = 0;
            // The empty branch deliberately leaves rtn at 0 for equal sort numbers, which lets the
            // stable sort keep ties in input order.
            if (lhs.mobileSortNo == rhs.mobileSortNo) {
            } else if (lhs.mobileSortNo > rhs.mobileSortNo) {
                rtn = 1;
            } else if (lhs.mobileSortNo < rhs.mobileSortNo) {
                rtn = -1;
            }
            return rtn;
        }
    }
}
