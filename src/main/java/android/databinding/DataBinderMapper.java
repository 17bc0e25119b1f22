/*
 * Maps layout resource ids and root view tags to the binding objects for those layouts, and maps
 * bindable property ids back to their names. getDataBinder dispatches on a layout id. For most
 * layouts it hands the view to that layout's static bind method, but fragment_shop_selection has
 * six variant bindings, so the view's tag picks the class. getLayoutId turns such a tag string
 * into the layout id that getDataBinder expects, so a caller can go from a tagged view to a
 * binding in two calls. convertBrIdToString reads InnerBrLookup, whose array positions line up
 * with the BR constants.
 */
package android.databinding;

import android.view.View;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.databinding.FragmentCouponsBinding;
import de.mivevel.app.tablet.databinding.FragmentNewscenterBinding;
import de.mivevel.app.tablet.databinding.FragmentPrivatcardBinding;
import de.mivevel.app.tablet.databinding.FragmentScannerBinding;
import de.mivevel.app.tablet.databinding.FragmentServerSelectionBinding;
import de.mivevel.app.tablet.databinding.FragmentSettingsBinding;
import de.mivevel.app.tablet.databinding.FragmentShopSelectionBindingImpl;
import de.mivevel.app.tablet.databinding.FragmentShopSelectionBindingLandImpl;
import de.mivevel.app.tablet.databinding.FragmentShopSelectionBindingLargeLandImpl;
import de.mivevel.app.tablet.databinding.FragmentShopSelectionBindingLargePortImpl;
import de.mivevel.app.tablet.databinding.FragmentShopSelectionBindingXlargeLandImpl;
import de.mivevel.app.tablet.databinding.FragmentShopSelectionBindingXlargePortImpl;
import de.mivevel.app.tablet.databinding.FragmentSocialGrid1x2Binding;
import de.mivevel.app.tablet.databinding.FragmentSocialGrid2x3Binding;
import de.mivevel.app.tablet.databinding.FragmentSocialGrid3x4Binding;
import de.mivevel.app.tablet.databinding.FragmentSocialMediaDashboardBinding;
import de.mivevel.app.tablet.databinding.ViewCouponItemBackBinding;
import de.mivevel.app.tablet.databinding.ViewCouponItemFrontBinding;
import de.mivevel.app.tablet.databinding.ViewMandatorItemBinding;
import de.mivevel.app.tablet.databinding.ViewNewsItemBinding;
import de.mivevel.app.tablet.databinding.ViewServerItemBinding;
import de.mivevel.app.tablet.databinding.ViewSocialmediaDashboardItemBinding;

class DataBinderMapper  {
  final static int TARGET_MIN_SDK = 16;

  public DataBinderMapper() {
  }

  /**
   * Returns the binding for the given layout id over an already inflated root view, or null when
   * the id is not one listed here. Most cases delegate to the binding class's static bind with the
   * component. Only fragment_shop_selection constructs its implementation directly, because one
   * layout id covers several resource qualifier folders and the matching class can be told only
   * from the tag.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
                case R.layout.fragment_coupons: {
          return FragmentCouponsBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_newscenter: {
          return FragmentNewscenterBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_privatcard: {
          return FragmentPrivatcardBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_scanner: {
          return FragmentScannerBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_server_selection: {
          return FragmentServerSelectionBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_settings: {
          return FragmentSettingsBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_shop_selection: {
          // The tag on the root view names the resource folder it was inflated from. Without it
          // the variants cannot be told apart, so a missing tag is an error rather than a null
          // result.
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
                      // Each tag string is distinct, so at most one check matches and the order of
                      // these checks does not change the result. For example, a view tagged
                      // layout-land/fragment_shop_selection_0 fails the first three checks and
                      // gets FragmentShopSelectionBindingLandImpl.
                      if ("layout/fragment_shop_selection_0".equals(tag)) {
                return new FragmentShopSelectionBindingImpl(bindingComponent, view);
            }
                      if ("layout-large-land/fragment_shop_selection_0".equals(tag)) {
                return new FragmentShopSelectionBindingLargeLandImpl(bindingComponent, view);
            }
                      if ("layout-xlarge-port/fragment_shop_selection_0".equals(tag)) {
                return new FragmentShopSelectionBindingXlargePortImpl(bindingComponent, view);
            }
                      if ("layout-land/fragment_shop_selection_0".equals(tag)) {
                return new FragmentShopSelectionBindingLandImpl(bindingComponent, view);
            }
                      if ("layout-large-port/fragment_shop_selection_0".equals(tag)) {
                return new FragmentShopSelectionBindingLargePortImpl(bindingComponent, view);
            }
                      if ("layout-xlarge-land/fragment_shop_selection_0".equals(tag)) {
                return new FragmentShopSelectionBindingXlargeLandImpl(bindingComponent, view);
            }
                  // A tag that is present but matches none of the six folders, such as one from
                  // another layout, is rejected and reported with its value.
                  throw new IllegalArgumentException("The tag for fragment_shop_selection is invalid. Received: " + tag);
        }
        case R.layout.fragment_social_grid_1x2: {
          return FragmentSocialGrid1x2Binding.bind(view, bindingComponent);
        }
        case R.layout.fragment_social_grid_2x3: {
          return FragmentSocialGrid2x3Binding.bind(view, bindingComponent);
        }
        case R.layout.fragment_social_grid_3x4: {
          return FragmentSocialGrid3x4Binding.bind(view, bindingComponent);
        }
        case R.layout.fragment_social_media_dashboard: {
          return FragmentSocialMediaDashboardBinding.bind(view, bindingComponent);
        }
        case R.layout.view_coupon_item_back: {
          return ViewCouponItemBackBinding.bind(view, bindingComponent);
        }
        case R.layout.view_coupon_item_front: {
          return ViewCouponItemFrontBinding.bind(view, bindingComponent);
        }
        case R.layout.view_mandator_item: {
          return ViewMandatorItemBinding.bind(view, bindingComponent);
        }
        case R.layout.view_news_item: {
          return ViewNewsItemBinding.bind(view, bindingComponent);
        }
        case R.layout.view_server_item: {
          return ViewServerItemBinding.bind(view, bindingComponent);
        }
        case R.layout.view_socialmedia_dashboard_item: {
          return ViewSocialmediaDashboardItemBinding.bind(view, bindingComponent);
        }
    }
    // Unknown layout ids fall out of the switch and yield null instead of an exception, unlike the
    // bad-tag cases above.
    return null;
  }

  /**
   * Returns null for every layout id and view array, so no layout here can be bound from several
   * root views.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  /**
   * Resolves a root view tag of the form folder/layout_name_0 to its layout id, the reverse
   * direction of the tag checks in getDataBinder.
   */
  int getLayoutId(String tag) {
    // A null tag and an unrecognized tag both give 0, so callers must treat 0 as no match.
    if (tag == null) {
      return 0;
    }
    // Switching on String.hashCode lets one integer comparison pick the only candidate tag. The
    // equals check inside each case then confirms the exact string, so a different tag that
    // happens to share the hash breaks out and ends at 0.
    final int code = tag.hashCode();
    switch(code) {
        
        case -2144516453: {
                  if(tag.equals("layout/view_news_item_0")) {
                    return R.layout.view_news_item;
                  }
                  break;
                }
        case -1748630165: {
                  if(tag.equals("layout/view_server_item_0")) {
                    return R.layout.view_server_item;
                  }
                  break;
                }
        // All six fragment_shop_selection tags, one per resource folder, resolve to the same
        // layout id. getDataBinder later reads the tag again to pick the variant class.
        case -970034078: {
                  if(tag.equals("layout-land/fragment_shop_selection_0")) {
                    return R.layout.fragment_shop_selection;
                  }
                  break;
                }
        case -951499957: {
                  if(tag.equals("layout/fragment_social_grid_1x2_0")) {
                    return R.layout.fragment_social_grid_1x2;
                  }
                  break;
                }
        case -950575475: {
                  if(tag.equals("layout/fragment_social_grid_2x3_0")) {
                    return R.layout.fragment_social_grid_2x3;
                  }
                  break;
                }
        case -949650993: {
                  if(tag.equals("layout/fragment_social_grid_3x4_0")) {
                    return R.layout.fragment_social_grid_3x4;
                  }
                  break;
                }
        case -564625365: {
                  if(tag.equals("layout/fragment_server_selection_0")) {
                    return R.layout.fragment_server_selection;
                  }
                  break;
                }
        case -561400076: {
                  if(tag.equals("layout-large-land/fragment_shop_selection_0")) {
                    return R.layout.fragment_shop_selection;
                  }
                  break;
                }
        case -244235668: {
                  if(tag.equals("layout/view_socialmedia_dashboard_item_0")) {
                    return R.layout.view_socialmedia_dashboard_item;
                  }
                  break;
                }
        case -25556221: {
                  if(tag.equals("layout/fragment_newscenter_0")) {
                    return R.layout.fragment_newscenter;
                  }
                  break;
                }
        case 55878996: {
                  if(tag.equals("layout/fragment_coupons_0")) {
                    return R.layout.fragment_coupons;
                  }
                  break;
                }
        case 129853614: {
                  if(tag.equals("layout/view_mandator_item_0")) {
                    return R.layout.view_mandator_item;
                  }
                  break;
                }
        case 386679132: {
                  if(tag.equals("layout-xlarge-port/fragment_shop_selection_0")) {
                    return R.layout.fragment_shop_selection;
                  }
                  break;
                }
        case 785125522: {
                  if(tag.equals("layout/view_coupon_item_front_0")) {
                    return R.layout.view_coupon_item_front;
                  }
                  break;
                }
        case 875777229: {
                  if(tag.equals("layout/fragment_privatcard_0")) {
                    return R.layout.fragment_privatcard;
                  }
                  break;
                }
        case 1112369630: {
                  if(tag.equals("layout/fragment_shop_selection_0")) {
                    return R.layout.fragment_shop_selection;
                  }
                  break;
                }
        case 1117800958: {
                  if(tag.equals("layout/fragment_settings_0")) {
                    return R.layout.fragment_settings;
                  }
                  break;
                }
        case 1133835781: {
                  if(tag.equals("layout/fragment_scanner_0")) {
                    return R.layout.fragment_scanner;
                  }
                  break;
                }
        case 1647261314: {
                  if(tag.equals("layout/fragment_social_media_dashboard_0")) {
                    return R.layout.fragment_social_media_dashboard;
                  }
                  break;
                }
        case 1834411744: {
                  if(tag.equals("layout/view_coupon_item_back_0")) {
                    return R.layout.view_coupon_item_back;
                  }
                  break;
                }
        case 2040916550: {
                  if(tag.equals("layout-xlarge-land/fragment_shop_selection_0")) {
                    return R.layout.fragment_shop_selection;
                  }
                  break;
                }
        case 2079329802: {
                  if(tag.equals("layout-large-port/fragment_shop_selection_0")) {
                    return R.layout.fragment_shop_selection;
                  }
                  break;
                }
    }
    // Reached when no case hash matches or the equals check inside the matched case fails.
    return 0;
  }

  /**
   * Looks a BR id up by index. InnerBrLookup.sKeys holds the names in BR order, so id 11 returns
   * viewModel and id 0 returns _all.
   */
  String convertBrIdToString(int id) {
    // Ids below 0 or at or past the array length, such as 12 with the twelve names below, return
    // null instead of throwing ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

    /**
     * Nested holder for the name table. Entry i must be the property whose BR constant equals i,
     * so a name added to BR needs the same position here.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
            "_all",
            "backImageUrl",
            "coupon",
            "frontImageUrl",
            "handler",
            "mandator",
            "newsItem",
            "points",
            "previewShopEnabled",
            "pushEnabled",
            "server",
            "viewModel"};
    }
}
