package com.hihonor.camera2.api.internal;

import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.FuncClickPreProcessService;
import com.hihonor.camera2.api.platform.service.MaterialDataService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.MeteringService;

/**
 * The platform services that the api itself provides: the program binds them into each new
 * platform service when it starts.
 */
public final class ApiServices {
    private ApiServices() {
    }

    /**
     * Bind a new instance of each service the api provides.
     *
     * @param platformService the platform service to bind them into
     */
    public static void bind(PlatformService platformService) {
        platformService.bindService(MenuConfigurationService.class, new MenuConfigurationServiceImpl());
        platformService.bindService(MaterialDataService.class, new MaterialDataServiceImpl());
        platformService.bindService(FuncClickPreProcessService.class, new FuncClickPreProcessServiceImpl());
        platformService.bindService(MeteringService.class, new MeteringServiceImpl());
    }
}
