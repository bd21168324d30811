/*
 * Handles /reports and its two aliases, which list one player's stored report lines from Main.db
 * between a header and a footer fetched from Main.cg, and completes online names for the single
 * argument. Names are handled as in the delete command. An online target uses the proxy's
 * spelling, an offline name is used as typed, and a missing Players.<name> key gets Reports_Empty.
 */
package PrilaTo.iFedeFC;

import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;

public class ReportsCheck
  extends Command
  implements TabExecutor
{
  public ReportsCheck()
  {
    // The empty second argument leaves the permission check to execute; both aliases run the same
    // execute.
    super("reports", "", new String[] { "checkreports", "getreports" });
  }
  
  public void execute(CommandSender sender, String[] args)
  {
    if (sender instanceof ProxiedPlayer)
    {
      ProxiedPlayer player = (ProxiedPlayer)sender;
      if (player.hasPermission("breport.command.checkreports"))
      {
        if (args.length == 1)
        {
          ProxiedPlayer target = Main.instance.getProxy().getPlayer(args[0]);
          if (target != null)
          {
            // Taking the name from the target means "fRANK" typed while Frank is online reads
            // Players.Frank.
            String name = target.getName();
            if (Main.db.contains("Players." + name))
            {
              List<String> reports = Main.db.getStringList("Players." + name + ".reports");
              player.sendMessage(Main.cg.getString("GetReports.Header").replace("&", "§").replace("%player%", name));
              for (String s : reports) {
                // translateAlternateColorCodes turns & into § only before a valid colour or format
                // code, unlike the plain replace on the Main.cg messages, which converts every &.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
              }
              player.sendMessage(Main.cg.getString("GetReports.Footer").replace("&", "§").replace("%player%", name));
            }
            else
            {
              player.sendMessage(Main.cg.getString("Reports_Empty").replace("&", "§").replace("%player%", name));
            }
          }
          else
          {
            // Offline names are used exactly as typed, so a case mismatch with the stored key
            // gives the empty message.
            String name = args[0];
            if (Main.db.contains("Players." + name))
            {
              List<String> reports = Main.db.getStringList("Players." + name + ".reports");
              player.sendMessage(Main.cg.getString("GetReports.Header").replace("&", "§").replace("%player%", name));
              for (String s : reports) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
              }
              player.sendMessage(Main.cg.getString("GetReports.Footer").replace("&", "§").replace("%player%", name));
            }
            else
            {
              player.sendMessage(Main.cg.getString("Reports_Empty").replace("&", "§").replace("%player%", name));
            }
          }
        }
        else
        {
          // Any argument count other than one gets the usage line.
          player.sendMessage(Main.cg.getString("GetReports.Usage").replace("&", "§"));
        }
      }
      else {
        player.sendMessage("§b[BReport] §cYou dont have permission to use this command!");
      }
    }
    else
    {
      Main.registerConfig();
      sender.sendMessage("§b[BReport] §aConfig has been reloaded!");
    }
  }
  
  /**
   * Completes the same way as the delete command: a case-insensitive prefix match over online
   * players, returned in the proxy's spelling, and nothing for other argument counts.
   */
  public Iterable<String> onTabComplete(CommandSender sender, String[] args)
  {
    if (args.length != 1) {
      return ImmutableSet.of();
    }
    Set<String> matches = new HashSet<String>();
    if (args.length == 1)
    {
      String search = args[0].toLowerCase();
      for (ProxiedPlayer player : Main.instance.getProxy().getPlayers()) {
        if (player.getName().toLowerCase().startsWith(search)) {
          matches.add(player.getName());
        }
      }
      return matches;
    }
    return matches;
  }
}
