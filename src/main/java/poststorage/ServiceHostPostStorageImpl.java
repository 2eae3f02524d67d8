package poststorage;

import com.hihonor.camera2.ability.ServiceHostPostStorageInterface;
import com.hihonor.camera2.ability.servicehost.GlobalSessionCamera;
import com.hihonor.servicehost.ServiceHostGlobalSession;

/**
 * Post storage through the service host's global session: starting it sets up a new session
 * whose saved pictures go to the given callback; the document scanner's callback is kept apart.
 */
public class ServiceHostPostStorageImpl implements ServiceHostPostStorageInterface {
    private volatile ServiceHostPostPictureCallback docPostPictureCallback;

    @Override
    public void deInitServiceHostPostStorage() {
        ServiceHostGlobalSession.getInstance().release();
    }

    @Override
    public ServiceHostPostPictureCallback getDocPostPictureCallback() {
        return docPostPictureCallback;
    }

    @Override
    public void initServiceHostPostStorage(String serviceName,
            ServiceHostPostPictureCallback serviceHostPostPictureCallback) {
        GlobalSessionCamera.resetServiceHostSession(serviceName, serviceHostPostPictureCallback);
    }

    @Override
    public void registerDocPictureCallback(ServiceHostPostPictureCallback serviceHostPostPictureCallback) {
        docPostPictureCallback = serviceHostPostPictureCallback;
    }

    /**
     * Set before initServiceHostPostStorage: the session reads it when it is set up.
     */
    @Override
    public void setDeathListener(ServiceHostGlobalSession.DeathListener deathListener) {
        GlobalSessionCamera.setDeathListener(deathListener);
    }
}
