package ua.alrarel.music.models;

import c.c.b.v.a_2;
import c.c.b.v.c_2;

public class AgendaDetailBean extends BaseBean{

	/**
	 * Despite the plural name, this holds a single ContentBean, not a list.
	 */
	@a_2
    @c_2("agendas")
	private ContentBean agendas;

	public ContentBean getAgendas() {
		return agendas;
	}

	public void setAgendas(ContentBean agendas) {
		this.agendas = agendas;
	}
}
