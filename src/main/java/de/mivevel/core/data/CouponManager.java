package de.mivevel.core.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import de.mivevel.core.ForegroundWatcher;
import de.mivevel.core.SessionManager;
import de.mivevel.core.data.models.Coupon;
import de.mivevel.core.events.LogoutEvent;
import de.mivevel.core.events.ServerChangeEvent;
import de.mivevel.core.network.NetworkManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton holding the coupon list. It loads the saved list on creation, refreshes it from the
 * network when the app comes to the foreground, and clears it on logout or server change.
 */
public final class CouponManager implements Callback<List<Coupon>>, ForegroundWatcher.Listener {

    /** Reference to this class which implements the singleton pattern. */
    private static CouponManager instance;
    /** Used for logging. */
    private static final String TAG = CouponManager.class.getSimpleName();
    /** The context used for file access and change notifications. */
    private final Context context;
    /** Used for saving the coupon list. */
    private final Persistator<List<Coupon>> persistator;
    /** Represents the list of coupons. */
    private List<Coupon> couponList;


    /**
     * Must run before getInstance, which returns null until then. Later calls ignore the given
     * context and return the existing instance.
     */
    public static CouponManager createInstance(@NonNull Context context) {
        synchronized (CouponManager.class) {
            if (instance == null) {
                instance = new CouponManager(context);
            }

            return instance;
        }
    }

    public static CouponManager getInstance() {
        synchronized (CouponManager.class) {
            return instance;
        }
    }


    private CouponManager(@NonNull Context context) {
        this.context = context;
        // use the file persistator by default
        this.persistator = new FilePersistator<>(context, "coupons");

        try {
            // Before the first save no file exists, so FileNotFoundException is caught here and
            // couponList stays null. getCoupons can therefore return null.
            this.couponList = persistator.queryAll();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        EventBus.getDefault().register(this);
        ForegroundWatcher.getInstance().addListener(this);
    }

    public void setCouponList(List<Coupon> couponList) {

        // Merging happens only against a non-empty list. On the first load or after reset, every
        // incoming coupon is marked new.
        if (this.couponList != null && !this.couponList.isEmpty()) {
            this.couponList = updateCouponList(this.couponList,couponList);
        } else {
            // We update the list and before all items are new
            for (Coupon coupon : couponList) {
                // Set the flag manually initial loading for coupon.
                coupon.setIsNew(Boolean.TRUE);
                // Test the star_text for not showing the same star at the begin of each coupon item.
                checkStarText(coupon);
            }
            this.couponList = couponList;
        }
        try {
            // The save runs asynchronously, so the notification below can fire before the file is
            // written.
            persistator.save(this.couponList);
        } catch (IOException e) {
            e.printStackTrace();
        }

        context.getContentResolver().notifyChange(Coupon.CONTENT_URI, null);
    }

    /**
     * Компаратор обновлений. Сравниваем списки актуальный и обновлений.
     * Если ID существует в актуальном списке, берем все параметры из нового списка,
     * а IS_NEW берем из актуального списка.
     * Если такой записи нет в актуальном списке, следовательно у этого элемента
     * флаг IS_NEW должен быть TRUE.
     *
     * @param oldCouponList List<Coupon> Текущий список
     * @param newCouponList List<Coupon> Новый список
     * @return List<Coupon> Обновленный список
     */
    private List<Coupon> updateCouponList(List<Coupon> oldCouponList, List<Coupon> newCouponList) {

        // Coupons missing from the new list are dropped. For example, old {1 seen, 2} and new {1,
        // 3} give {1 seen, 3 new}. The nested loops cost old×new comparisons.
        boolean existsInOldList;

        for (Coupon newItem : newCouponList) {

            existsInOldList = false;

            for (Coupon oldItem : oldCouponList) {

                // getId() is unboxed here, so a coupon with a null id throws NullPointerException.
                if (oldItem.getId().longValue() == newItem.getId().longValue()) {
                    // Take the old flag IS_NEW.
                    newItem.setIsNew(oldItem.getIsNew());
                    // Test the star_text for not showing the same star at the begin of each coupon item.
                    checkStarText(newItem);

                    // Element exist and after check loop for access the new element at newCouponList.
                    existsInOldList = true;
                }

            }
            // If Element not exist that flag IS_NEW will be TRUE.
            if (!existsInOldList) {
                // Set the flag manually for coupon.
                newItem.setIsNew(Boolean.TRUE);
                // Test the star_text for not showing the same star at the begin of each coupon item.
                checkStarText(newItem);
            }
        }

        return newCouponList;
    }

    private void checkStarText(Coupon coupon) {
        // Test the star_text for not showing the same star at the begin of each coupon item.
        String starText = coupon.getStarText();

        // Adds "* " only when missing, so repeated merges don't stack stars. For example, "online
        // only" becomes "* online only", and "* online only" is kept as is.
        if (starText != null && !starText.startsWith("*")) {
            coupon.setStarText("* " + starText);
        }
    }

    public List<Coupon> getCoupons() {
        return couponList;
    }

    public void loadCoupons(String appToken) {
        NetworkManager.getInstance().getCoupons(this, appToken);
    }

    /**
     * Sets the internal state and list of this class back to initial values.
     */
    public void reset() {
        // An empty list rather than null, so the next setCouponList takes the all-new branch. The
        // saved file goes too, so a restart does not load the coupons again.
        this.couponList = new ArrayList<>();
        persistator.deleteAll();
    }

    @Override
    public void onResponse(Call<List<Coupon>> call, Response<List<Coupon>> response) {
        Log.d(TAG, "coupons code: "+response.code());

        // Any other code or an empty body leaves the current list unchanged.
        if (response.code() == 200 && response.body() != null) {
            setCouponList(response.body());
        }
    }

    @Override
    public void onFailure(Call<List<Coupon>> call, Throwable t) {
        Log.e(TAG, "coupons failed!", t);
    }

    @Override
    public void onAppBecameForeground() {
        String appToken = SessionManager.getInstance().getAppToken();

        // No request is made without a token.
        if (!TextUtils.isEmpty(appToken)) {
            loadCoupons(appToken);
        }
    }

    @Override
    public void onAppBecameBackground() {
        // do nothing, yet
    }

    // EventBus Listeners


    @Subscribe(priority = 0)
    public void onServerChangedEvent(ServerChangeEvent event) {
        reset();
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        reset();
    }
}
