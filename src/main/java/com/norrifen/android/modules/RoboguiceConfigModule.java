/*
 * Guice module that binds the charge service and two named SportLogic instances, each built by its
 * own provider class. A SportLogic injection point must carry a @Named qualifier of football or
 * basketball to pick one. Those two bindings are singletons, while the charge service binding has
 * no scope here.
 */
package com.norrifen.android.modules;

import android.app.Application;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.name.Names;
import com.norrifen.android.providers.BasketballLogicProvider;
import com.norrifen.android.providers.ChargeServiceProvider;
import com.norrifen.android.providers.FootballLogicProvider;
import com.norrifen.android.service.ChargeService;
import com.norrifen.commonlib.service.SportLogic;

public class RoboguiceConfigModule extends AbstractModule {
    public RoboguiceConfigModule(Application application) {
    }

    @Override
    protected void configure() {
        bind(ChargeService.class).toProvider(ChargeServiceProvider.class);
        bind(SportLogic.class).annotatedWith(Names.named("football"))
                .toProvider(FootballLogicProvider.class)
                .in(Singleton.class);
        bind(SportLogic.class).annotatedWith(Names.named("basketball"))
                .toProvider(BasketballLogicProvider.class)
                .in(Singleton.class);
    }
}
