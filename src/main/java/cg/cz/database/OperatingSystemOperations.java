/*
 * Implements the operating-system interface by handing each call directly to java.nio.file.Files
 * or java.io.File, plus a call for the local date.
 */
package cg.cz.database;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

/**
 * Operating system calls over java.nio.file.Files.
 */
public class OperatingSystemOperations implements IOperatingSystemOperations {
    @Override
    public boolean directoryExists(Path dirDestination) {
        return Files.isDirectory(dirDestination);
    }

    @Override
    public void directoryCreate(Path dirDestination) throws IOException {
        // Also creates missing parent folders, and does not fail when the directory already
        // exists.
        Files.createDirectories(dirDestination);
    }

    @Override
    public String[] getFileList(Path dirSource) {
        // File.list gives bare names, not paths, and null when the path is not a directory or
        // cannot be read.
        return dirSource.toFile().list();
    }

    @Override
    public void deleteFile(Path fileDestination) throws IOException {
        // Throws NoSuchFileException when the file is missing, and DirectoryNotEmptyException for
        // a folder that still has entries.
        Files.delete(fileDestination);
    }

    /**
     * @throws java.nio.file.NoSuchFileException when the file doesn't exist
     */
    @Override
    public byte[] getFileContent(Path fileSource) throws IOException {
        return Files.readAllBytes(fileSource);
    }

    @Override
    public void setFileContent(Path fileDestination, byte[] content) throws IOException {
        // With no open options, creates the file, or truncates and overwrites an existing one.
        Files.write(fileDestination, content);
    }

    @Override
    public LocalDate today() {
        // Uses the system default time zone.
        return LocalDate.now();
    }
}
