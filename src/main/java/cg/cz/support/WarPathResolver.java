/*
 * Holds a war path given to setWarPath and returns it unchanged; it stays null until set.
 */
package cg.cz.support;

import cg.cz.IWarPathResolver;

public class WarPathResolver implements IWarPathResolver {
    private String warPath;

    public void setWarPath(String warPath) {
        this.warPath = warPath;
    }

    @Override
    public String ResolveWarPath() {
        return warPath;
    }
}
