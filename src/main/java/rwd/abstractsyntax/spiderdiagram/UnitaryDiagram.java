package rwd.abstractsyntax.spiderdiagram;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Abstract unitary spider diagram: its name, zones, shaded zones and spiders.
 */
public class UnitaryDiagram implements Serializable {

  public UnitaryDiagram(ArrayList zones, String name) {
    this.zones = zones;
    this.name = name;
  }

  public void setShadedZones(ArrayList shadedZones) {
    this.shadedZones = shadedZones;
  }

  /**
   * Adds a spider with the given habitat; a zone listed twice stays twice.
   * @param habitat the zones of the spider's feet
   */
  public void addSpider(ArrayList habitat) {
    spiders.add(new Spider(habitat));
  }

  public String toString() {
    return "UnitaryDiagram " + name + " zones: " + zones + " shaded: " + shadedZones +
      " spiders: " + spiders;
  }

  private ArrayList zones;
  private String name;
  private ArrayList shadedZones = new ArrayList();
  private ArrayList spiders = new ArrayList();
}
