/* Stand-in for the host IDE's oracle.ide.net.URLChooser: a file chooser (JFileChooser) that gives
   its choice as a URL and shows only what its URLFilter accepts (folders stay visible to browse).
   Without a display (java.awt.headless) the chooser is cancelled at once. */
package oracle.ide.net;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class URLChooser
{
  private final URL _folder;
  private URLFilter _filter;
  private int _scope = JFileChooser.FILES_ONLY;
  private URL _selected;

  public URLChooser(URL folder)
  {
    _folder = folder;
  }

  public void setURLFilter(URLFilter filter)
  {
    _filter = filter;
  }

  /** 0 files only, 1 folders only, 2 both (the numbers of JFileChooser's selection modes). */
  public void setSelectionScope(int scope)
  {
    _scope = scope;
  }

  /** JFileChooser never opens jars as folders, which is what the page asks for; nothing to set. */
  public void setShowJarsAsDirs(boolean showJarsAsDirs)
  {
  }

  /** 0 when a file was chosen, 1 otherwise. */
  public int showOpenDialog(Component parent)
  {
    _selected = null;
    if (GraphicsEnvironment.isHeadless())
      return 1;
    JFileChooser chooser = new JFileChooser();
    if (_folder != null && "file".equals(_folder.getProtocol()))
      chooser.setCurrentDirectory(new File(URLFileSystem.getPlatformPathName(_folder)));
    chooser.setFileSelectionMode(_scope);
    if (_filter != null)
    {
      final URLFilter filter = _filter;
      FileFilter fileFilter = new FileFilter()
      {
        public boolean accept(File f)
        {
          return f.isDirectory() || filter.accept(URLFactory.newFileURL(f));
        }

        public String getDescription()
        {
          return filter.getDescription();
        }
      };
      chooser.addChoosableFileFilter(fileFilter);
      chooser.setFileFilter(fileFilter);
    }
    if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
      return 1;
    _selected = URLFactory.newFileURL(chooser.getSelectedFile());
    return 0;
  }

  public URL getSelectedURL()
  {
    return _selected;
  }
}
