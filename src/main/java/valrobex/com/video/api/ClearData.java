/*
 * Declares one no-argument clear callback for implementers to define.
 */
package valrobex.com.video.api;

public interface ClearData {
    void clear();
}
