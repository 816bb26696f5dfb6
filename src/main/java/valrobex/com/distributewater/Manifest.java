/*
 * Declares the custom permission string this app package uses for JPush message delivery.
 */
package valrobex.com.distributewater;

public final class Manifest
{
    public Manifest()
    {
    }

    public static final class permission
    {

        public static final String JPUSH_MESSAGE = "valrobex.com.distributewater.permission.JPUSH_MESSAGE";
    }

}
