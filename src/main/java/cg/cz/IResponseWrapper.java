/*
 * Adds nothing to ISuntechResponseWrapper; it only names that response contract inside this
 * package.
 */
package cg.cz;

import cg.cz.server.ISuntechResponseWrapper;

public interface IResponseWrapper extends ISuntechResponseWrapper {

}
