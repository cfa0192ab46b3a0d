/*
 * Adds nothing to ISuntechRequestWrapper; it only names that request contract inside this package.
 */
package cg.cz;

import cg.cz.server.ISuntechRequestWrapper;

public interface IRequestWrapper extends ISuntechRequestWrapper {
}
