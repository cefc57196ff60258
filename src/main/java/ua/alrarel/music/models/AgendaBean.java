package ua.alrarel.music.models;

import c.c.b.v.a_2;
import c.c.b.v.c_2;

/**
 * Holds an agenda id and name. Both stay null until set.
 */
public class AgendaBean{

	@a_2
    @c_2("agenda_id")
	private String id;
	
	@a_2
    @c_2("agenda_name")
	private String agendaName;

	public String getAgendaName() {
		return agendaName;
	}

	public String getId() {
		return id;
	}

	public void setAgendaName(String agendaName) {
		this.agendaName = agendaName;
	}

	public void setId(String id) {
		this.id = id;
	}
}
