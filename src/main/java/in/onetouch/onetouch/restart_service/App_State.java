/*
 * Holds a start_service flag, true by default, on one instance created when the class loads; the
 * private constructor prevents others.
 */
package in.onetouch.onetouch.restart_service;

import java.io.Serializable;

public class App_State implements Serializable {

    public static final App_State app_state = new App_State();

    public boolean isStart_service() {
        return start_service;
    }

    public void setStart_service(boolean start_service) {
        this.start_service = start_service;
    }

    /**
     * Public, so it can also be changed without the accessors.
     */
    public boolean start_service = true;

    private App_State() {
    }

    public static App_State getApp_state() {
        return app_state;
    }
}
