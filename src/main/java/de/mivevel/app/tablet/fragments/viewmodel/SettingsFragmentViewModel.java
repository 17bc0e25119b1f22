/*
 * Backs a settings screen with two switches, for push notifications and the preview shop, plus
 * bindable getters that read SessionManager and NetworkManager. The mandator and server click
 * handlers post empty events on the default EventBus. A switch change writes its state back to the
 * matching manager, then either calls the GCM listener or posts an event. init must run before
 * binding reads getPreviewShopEnabled, because that getter touches the binding.
 */
package de.mivevel.app.tablet.fragments.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.view.View;
import android.widget.CompoundButton;

import de.mivevel.app.tablet.databinding.FragmentSettingsBinding;
import de.mivevel.core.SessionManager;
import de.mivevel.core.events.MandatorSettingEvent;
import de.mivevel.core.events.PreviewShopSettingEvent;
import de.mivevel.core.events.ServerSettingEvent;
import de.mivevel.core.gcm.GcmListener;
import de.mivevel.core.network.NetworkManager;

import org.greenrobot.eventbus.EventBus;

public class SettingsFragmentViewModel extends BaseObservable implements CompoundButton.OnCheckedChangeListener {

    /**
     * Starts false and is not changed in this class.
     */
    public final ObservableBoolean isDevelopment = new ObservableBoolean(false);

    private FragmentSettingsBinding binding;

    private GcmListener listener;

    /**
     * Snapshots taken at construction; onCheckedChanged does not update them, so the bindable
     * getters keep reporting the constructor-time values.
     */
    private boolean pushEnabled;
    private boolean previewShopEnabled;

    public SettingsFragmentViewModel(GcmListener listener) {
        pushEnabled = SessionManager.getInstance().isPushEnabled();
        previewShopEnabled = NetworkManager.getInstance().isPreviewShopEnabled();

        this.listener = listener;
    }

    public void init(View v) {
        binding = DataBindingUtil.getBinding(v);

        // Switch state is read from the managers directly, not from the snapshot fields.
        binding.swSettingsPushnotifications.setChecked(SessionManager.getInstance().isPushEnabled());
        binding.swSettingsPreviewShop.setChecked(NetworkManager.getInstance().isPreviewShopEnabled());

        // Listeners are attached after setChecked, so setting the initial state does not register
        // GCM or post an event.
        binding.swSettingsPushnotifications.setOnCheckedChangeListener(this);
        binding.swSettingsPreviewShop.setOnCheckedChangeListener(this);
    }

    @Bindable
    public boolean getPushEnabled() {
        return pushEnabled;
    }

    @Bindable
    public String getMandator() {
        return SessionManager.getInstance().getMandator().getCountryName();
    }

    @Bindable
    public String getServer() {
        return NetworkManager.getInstance().getServer();
    }

    @Bindable
    public boolean getPreviewShopEnabled() {
        // Disables the preview switch as a side effect whenever the server is "live", each time
        // binding reads this value; nothing here enables it again.
        if (NetworkManager.getInstance().getServer().equals("live")) {
            binding.swSettingsPreviewShop.setEnabled(false);
        }

        return previewShopEnabled;
    }

    public void onClickMandator(View v) {
        EventBus.getDefault().post(new MandatorSettingEvent());
    }

    public void onClickServer(View v) {
        EventBus.getDefault().post(new ServerSettingEvent());
    }

    /**
     * The switch is identified by comparison with the bound views. The push toggle stores its
     * state, then registers or unregisters GCM under the fixed "MIVEVEL" value. The preview toggle
     * stores its state, then posts it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(binding.swSettingsPushnotifications)) {
            SessionManager.getInstance().setPushEnabled(isChecked);

            if (isChecked) {
                listener.registerGcm("MIVEVEL");
            } else {
                listener.unregisterGcm("MIVEVEL");
            }
        } else if (buttonView.equals(binding.swSettingsPreviewShop)) {
            NetworkManager.getInstance().setPreviewShopEnabled(isChecked);

            EventBus.getDefault().post(new PreviewShopSettingEvent(isChecked));
        }
    }
}
