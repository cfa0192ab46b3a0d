package cg.cz.database;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;

/**
 * Operating system calls abstraction.
 */
public interface IOperatingSystemOperations {
    /**
     * Return true, if the specified directory exist.
     * @param dirDestination directory path
     * @return true, if the directory exist.
     */
    boolean directoryExists(Path dirDestination);

    /**
     * Create the specified directory.
     * @param dirDestination the path to the directory
     * @throws IOException when something wrong happens
     */
    void directoryCreate(Path dirDestination) throws IOException;

    /**
     * Return list of file names in given directory.
     * @param dirSource the path
     * @return list of files
     */
    String[] getFileList(Path dirSource);

    /**
     * Delete the specified file.
     * @param fileDestination the file path
     * @throws IOException when some error happens
     */
    void deleteFile(Path fileDestination) throws IOException;

    /**
     * Returns the content of the specified file.
     * @param fileSource the path to the file
     * @return content of the file
     * @throws IOException when some error happens
     */
    byte[] getFileContent(Path fileSource) throws IOException;

    /**
     * Put content into the specified file.
     * @param fileDestination file path
     * @param content file content
     * @throws IOException in case of some error
     */
    void setFileContent(Path fileDestination, byte[] content) throws IOException;

    /**
     * Return today's date.
     * @return today's date
     */
    LocalDate today();
}
