/*
 * Sends a four-line notice to one fixed account when it logs in to the proxy: a blank line, two
 * text lines with the plugin's version, then a blank line.
 */
package PrilaTo.iFedeFC;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class MsgToiFedeFCOnJoin
  implements Listener
{
  // Tells the plugin author which version this network runs when they join
  @EventHandler
  public void onJoin(PostLoginEvent e)
  {
    ProxiedPlayer player = e.getPlayer();
    // equals is case-sensitive, so the same name in other letter case gets nothing.
    if (player.getName().equals("ExampleAuthor"))
    {
      player.sendMessage("");
      player.sendMessage("§aPrilaTo > §eEste servidor esta usando tu plugin de Reportes (BungeeCord)");
      player.sendMessage("§aPrilaTo > §6En la version §b" + Main.getInstance().getDescription().getVersion());
      player.sendMessage("");
    }
  }
}
