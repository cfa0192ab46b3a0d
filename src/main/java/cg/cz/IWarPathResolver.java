/*
 * Contract with a single method returning the war path as a string.
 */
package cg.cz;

public interface IWarPathResolver {
    String ResolveWarPath();
}
