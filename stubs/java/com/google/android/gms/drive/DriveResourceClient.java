/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here): the resource client, with only the calls the app makes. It works on a local folder that
 * plays the drive (see Drive): the root folder is that folder, a folder is a directory, a file is
 * a file, the title is the name. The app folder is the hidden directory ".appdata" in it, which
 * queries do not search. Each call does its work at once on the calling thread and returns a
 * completed Task (listeners of the Task still run as the Task library runs them).
 */
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Filter;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriveResourceClient {

    private static final String APP_FOLDER = ".appdata";

    private final File root;

    DriveResourceClient(File root) {
        this.root = root;
    }

    public Task<DriveFolder> getRootFolder() {
        return folder("");
    }

    public Task<DriveFolder> getAppFolder() {
        return folder(APP_FOLDER);
    }

    private Task<DriveFolder> folder(String path) {
        File dir = file(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return Tasks.forException(new IOException("Cannot create folder " + dir));
        }
        return Tasks.forResult(new DriveId(path, true).asDriveFolder());
    }

    /**
     * Searches the whole drive (not the app folder) for files and folders that match the query.
     */
    public Task<MetadataBuffer> query(Query query) {
        List<Metadata> result = new ArrayList<>();
        collect("", query.getFilter(), result);
        return Tasks.forResult(new MetadataBuffer(result));
    }

    private void collect(String path, Filter filter, List<Metadata> result) {
        String[] names = file(path).list();
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (String name : names) {
            if (path.isEmpty() && name.equals(APP_FOLDER)) {
                continue;
            }
            String childPath = path.isEmpty() ? name : path + "/" + name;
            boolean isFolder = file(childPath).isDirectory();
            Metadata metadata = new Metadata(name, new DriveId(childPath, isFolder));
            if (filter == null || filter.matches(metadata)) {
                result.add(metadata);
            }
            if (isFolder) {
                collect(childPath, filter, result);
            }
        }
    }

    public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet) {
        String title = changeSet.getTitle();
        if (title == null || title.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("A folder needs a title"));
        }
        return folder(child(parent, title));
    }

    public Task<DriveContents> createContents() {
        return Tasks.forResult(new DriveContents());
    }

    /**
     * Stores the contents as the file titled changeSet's title in the parent folder.
     */
    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        String title = changeSet.getTitle();
        if (title == null || title.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("A file needs a title"));
        }
        String path = child(parent, title);
        try (FileOutputStream out = new FileOutputStream(file(path))) {
            contents.bytes.writeTo(out);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new DriveId(path, false).asDriveFile());
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public Task<Void> delete(DriveResource resource) {
        File target = file(resource.getDriveId().path);
        if (!target.exists()) {
            return Tasks.forException(new IOException("Not found: " + resource.getDriveId()));
        }
        if (!deleteAll(target)) {
            return Tasks.forException(new IOException("Cannot delete " + resource.getDriveId()));
        }
        return Tasks.forResult(null);
    }

    private boolean deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return f.delete();
    }

    private String child(DriveFolder parent, String title) {
        String parentPath = parent.getDriveId().path;
        return parentPath.isEmpty() ? title : parentPath + "/" + title;
    }

    private File file(String path) {
        return path.isEmpty() ? root : new File(root, path);
    }
}
