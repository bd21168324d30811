/*
 * Handles /delreports, which removes the Players.<name> entry from Main.db for one named player
 * and answers with messages fetched by key from Main.cg; tab completion offers online names for
 * the single argument. Players and the console take the same steps: a permission check, a lookup
 * among online players, then either a delete or a Reports_Empty answer. Only a delete is followed
 * by createFiles and then saveFile on the plugin instance.
 */
package PrilaTo.iFedeFC;

import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;

public class DelReportsHistory
  extends Command
  implements TabExecutor
{
  public DelReportsHistory()
  {
    super("delreports");
  }
  
  /**
   * Matches online names by a case-insensitive prefix and returns them in the proxy's spelling, so
   * typing "qu" matches a player shown as "Quinn". Any argument count other than one gets an empty
   * immutable set, so a second argument completes to nothing.
   */
  public Iterable<String> onTabComplete(CommandSender sender, String[] args)
  {
    if (args.length != 1) {
      return ImmutableSet.of();
    }
    // A HashSet returns names in no set order.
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
  
  public void execute(CommandSender sender, String[] args)
  {
    if (sender instanceof ProxiedPlayer)
    {
      final ProxiedPlayer player = (ProxiedPlayer)sender;
      if (args.length == 1)
      {
        if (sender.hasPermission("breport.command.delhistory"))
        {
          // An online target is looked up so the key uses the proxy's spelling of the name: "gINA"
          // typed while Gina is online deletes Players.Gina.
          final ProxiedPlayer target = Main.getInstance().getProxy().getPlayer(args[0]);
          if (target != null)
          {
            if (Main.db.contains("Players." + target.getName()))
            {
              // Setting the key to null removes the whole entry. The two save calls run only in
              // this branch, so a missing entry writes nothing.
              Main.db.set("Players." + target.getName(), null);
              player.sendMessage(Main.cg.getString("History_Deleted").replace("&", "§").replace("%player%", target.getName()));
              Main.instance.createFiles();
              Main.instance.saveFile();
            }
            else
            {
              // The empty message shows the name as typed, not the online player's spelling.
              player.sendMessage(Main.cg.getString("Reports_Empty").replace("&", "§").replace("%player%", args[0]));
            }
          }
          else
          {
            // An offline name is used exactly as typed, so its case must match the stored key.
            if (Main.db.contains("Players." + args[0]))
            {
              Main.db.set("Players." + args[0], null);
              player.sendMessage(Main.cg.getString("History_Deleted").replace("&", "§").replace("%player%", args[0]));
              Main.instance.createFiles();
              Main.instance.saveFile();
            }
            else
            {
              player.sendMessage(Main.cg.getString("Reports_Empty").replace("&", "§").replace("%player%", args[0]));
            }
          }
        }
        else {
          player.sendMessage("§b[BReport] §cYou dont have permission to use this command!");
        }
      }
      else {
        // Any argument count other than one gets the usage text.
        player.sendMessage(Main.cg.getString("DelHistory_Usage").replace("&", "§"));
      }
    }
    else if (args.length == 1)
    {
      if (sender.hasPermission("breport.command.delhistory"))
      {
        final ProxiedPlayer target = Main.getInstance().getProxy().getPlayer(args[0]);
        if (target != null)
        {
          if (Main.db.contains("Players." + target.getName()))
          {
            Main.db.set("Players." + target.getName(), null);
            sender.sendMessage(Main.cg.getString("History_Deleted").replace("&", "§").replace("%player%", target.getName()));
            Main.instance.createFiles();
            Main.instance.saveFile();
          }
          else
          {
            sender.sendMessage(Main.cg.getString("Reports_Empty").replace("&", "§").replace("%player%", args[0]));
          }
        }
        else
        {
          if (Main.db.contains("Players." + args[0]))
          {
            Main.db.set("Players." + args[0], null);
            sender.sendMessage(Main.cg.getString("History_Deleted").replace("&", "§").replace("%player%", args[0]));
            Main.instance.createFiles();
            Main.instance.saveFile();
          }
          else
          {
            sender.sendMessage(Main.cg.getString("Reports_Empty").replace("&", "§").replace("%player%", args[0]));
          }
        }
      }
      else {
        sender.sendMessage("§b[BReport] §cYou dont have permission to use this command!");
      }
    }
    else {
      sender.sendMessage(Main.cg.getString("DelHistory_Usage").replace("&", "§"));
    }
  }
}
