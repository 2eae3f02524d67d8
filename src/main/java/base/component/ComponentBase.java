/*
 * Base for components that need the application context and the shared HealthServiceProxy, both
 * fixed at construction.
 */
package base.component;

import android.content.Context;

import app.health.HealthServiceProxy;

public class ComponentBase {

  public Context appContext;

  public HealthServiceProxy service = null;

  public ComponentBase(Context context) {
    this.appContext = context.getApplicationContext();
    service = HealthServiceProxy.getInstance(context);
  }
}
