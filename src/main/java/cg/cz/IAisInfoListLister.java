/*
 * Supplies the server's AIS entries as a stream of wrappers.
 */
package cg.cz;

import java.io.IOException;
import java.util.stream.Stream;

public interface IAisInfoListLister {
    Stream<AisInfoWrapper> GetAisInfoList() throws IOException;
}
